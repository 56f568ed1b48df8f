/*
 * Binds the reminder preference store interface to its SharedPreferences implementation as a
 * singleton.
 */
package ir.lorleria.app.core.prefs

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class ReminderPrefsModule {
    @Binds
    @Singleton
    abstract fun bindReminderPreferenceStore(
        store: SharedPrefsReminderPreferenceStore,
    ): ReminderPreferenceStore
}
