package ir.lorleria.app.notifications

import ir.lorleria.app.data.reminder.ReminderFiredStore
import ir.lorleria.app.data.reminder.ReminderRescheduler
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.domain.model.TaskStatus

import java.time.Clock
import java.time.Instant

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Owns the decisions the reminder alarm receivers delegate to — delivering a
 * reminder (with the three-way no-double check), handling Done/mark-complete, and
 * snoozing. It sits on top of the repository, [ReminderFiredStore] and the
 * [ReminderRescheduler] port.
 *
 * The [ReminderRescheduler] is the single outbound port back to the
 * coordinator: this class never uses the alarm scheduler directly.
 */
@Singleton
class ReminderDelivery @Inject constructor(
    private val tasks: TaskRepository,
    private val firedStore: ReminderFiredStore,
    private val notifications: ReminderNotifications,
    private val coordinator: ReminderRescheduler,
    private val clock: Clock,
) : ReminderActions {

    /**
     * Deliver the notification for a fired reminder. The three-way check makes a
     * duplicate alarm or a concurrent complete/snooze safely do nothing:
     *
     * 1. the task is still open;
     * 2. it still carries this scheduled reminder;
     * 3. this instant has not already fired ([ReminderFiredStore.lastFired] differs).
     */
    override suspend fun deliver(taskId: String, at: Instant) {
        // 1. Open + 2. still scheduled.
        val task = tasks.get(taskId) ?: return
        // An alarm for an instant the task no longer carries, such as one replaced by a snooze or
        // an edit, is dropped here.
        if (task.status != TaskStatus.OPEN || task.remindAt != at) return

        // 3. Not already fired for this instant.
        if (firedStore.lastFired(taskId) == at) return
        // If notifications can't be posted, don't mark fired: the reminder stays
        // eligible for a later delivery.
        if (!notifications.canPost()) return

        // Recognize the snooze re-fire: this instant was set by a snooze.
        val isSnoozeRefire = firedStore.snoozedAt(taskId) == at
        // Marked before posting, so a repeat delivery of the same instant that reads the store
        // after this returns at step 3.
        firedStore.markFired(taskId, at)
        notifications.notify(taskId, task.title, at, isSnoozeRefire)
        // Recompute the scheduled alarms now that this one has fired.
        coordinator.reschedule()
    }

    /**
     * Mark complete and cancel this task's notification, then recompute the
     * alarms — the task is no longer open, so its alarm is not re-armed.
     */
    override suspend fun complete(taskId: String) {
        // Cancels first, even if the task is gone or no longer open, so a stale notification still
        // comes down.
        notifications.cancel(taskId)
        val task = tasks.get(taskId)
        // A repeated Done leaves an already completed task as is but still recomputes the alarms.
        if (task != null && task.status == TaskStatus.OPEN) {
            tasks.complete(taskId)
        }
        coordinator.reschedule()
    }

    /**
     * Snooze by [SNOOZE_SECONDS] from now, record the snooze, store the new
     * `remindAt` through the repository and re-schedule.
     */
    override suspend fun snooze(taskId: String) {
        notifications.cancel(taskId)
        val task = tasks.get(taskId) ?: return
        val dueDate = task.dueDate
        val dueAt = task.dueAt
        // Only tasks with a due date or due time are snoozed; otherwise do nothing.
        // The notification is already canceled above.
        if (dueDate == null && dueAt == null) return

        // For example, a snooze at 09:00 sets the reminder to 09:10.
        val snoozedTo = clock.instant().plusSeconds(SNOOZE_SECONDS)
        // Record the snooze so deliver() can recognize its re-fire.
        firedStore.markSnoozed(taskId, snoozedTo)
        // The snooze instant is recorded before remindAt changes, so a delivery matching the new
        // remindAt also finds it.
        tasks.setReminder(taskId, snoozedTo)
        // Re-arm the alarms for the new reminder time.
        coordinator.reschedule()
    }

    private companion object {
        const val SNOOZE_SECONDS = 10 * 60L
    }
}
