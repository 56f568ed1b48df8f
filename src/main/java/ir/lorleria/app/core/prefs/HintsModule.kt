package ir.lorleria.app.core.prefs

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** Binds the restart-hint store to its SharedPreferences implementation. */
@Module
abstract class HintsModule {
    /**
     * Singleton scope: every RestartHintStore injection shares one SharedPrefsRestartHintStore
     * instance.
     */
    @Binds
    @Singleton
    abstract fun bindRestartHintStore(
        store: SharedPrefsRestartHintStore,
    ): RestartHintStore
}
