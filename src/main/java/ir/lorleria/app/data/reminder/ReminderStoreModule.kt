package ir.lorleria.app.data.reminder

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/**
 * Binds the two [ReminderScheduleStore] (desired "should be alarmed") and
 * [ReminderFiredStore] (one-shot "already delivered") ledgers to their SharedPreferences
 * implementations.
 */
@Module
abstract class ReminderStoreModule {
    /**
     * Each ledger is scoped, so all readers and writers share one instance per store.
     */
    @Binds
    @Singleton
    abstract fun bindScheduleStore(
        store: SharedPrefsReminderScheduleStore,
    ): ReminderScheduleStore

    @Binds
    @Singleton
    abstract fun bindFiredStore(
        store: SharedPrefsReminderFiredStore,
    ): ReminderFiredStore
}
