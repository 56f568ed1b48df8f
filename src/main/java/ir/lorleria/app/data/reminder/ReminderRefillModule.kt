package ir.lorleria.app.data.reminder

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/**
 * Binds the production [ReminderRefillScheduler] to its WorkManager implementation.
 */
@Module
abstract class ReminderRefillModule {
    /**
     * Scoped so every caller shares one WorkReminderRefillScheduler within the singleton
     * component.
     */
    @Binds
    @Singleton
    abstract fun bindRefillScheduler(
        scheduler: WorkReminderRefillScheduler,
    ): ReminderRefillScheduler
}
