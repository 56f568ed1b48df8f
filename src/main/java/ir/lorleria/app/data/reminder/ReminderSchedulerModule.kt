package ir.lorleria.app.data.reminder

import dagger.Binds
import dagger.Module
import ir.lorleria.app.notifications.ReminderActions
import ir.lorleria.app.notifications.ReminderDelivery
import javax.inject.Singleton

/**
 * Binds the production [ReminderScheduler] to its AlarmManager implementation, along with
 * the reminder actions and the reschedule seam.
 */
@Module
abstract class ReminderSchedulerModule {
    /**
     * Scoped so every injector of ReminderScheduler shares one AlarmReminderScheduler instance.
     */
    @Binds
    @Singleton
    abstract fun bindReminderScheduler(scheduler: AlarmReminderScheduler): ReminderScheduler

    /**
     * ReminderDelivery serves as ReminderActions, sharing one scoped instance.
     */
    @Binds
    @Singleton
    abstract fun bindReminderActions(delivery: ReminderDelivery): ReminderActions

    // The reschedule seam is provided by the coordinator.
    @Binds
    @Singleton
    abstract fun bindReminderRescheduler(coordinator: ReminderCoordinator): ReminderRescheduler
}
