package ir.lorleria.app.notifications

import java.time.Instant

/**
 * The reminder receiver's decisions (deliver/complete/snooze), behind an
 * interface so the receiver can be given a fake.
 */
interface ReminderActions {
    /** Deliver the OS notification for a fired reminder, guarded by the three-way
     *  no-double check (open + still scheduled + not already fired). */
    suspend fun deliver(taskId: String, at: Instant)

    /** Mark the task complete and take down its notification. */
    suspend fun complete(taskId: String)

    /** Push the reminder out by the snooze interval. */
    suspend fun snooze(taskId: String)
}
