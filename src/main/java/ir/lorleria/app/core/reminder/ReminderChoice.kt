package ir.lorleria.app.core.reminder

import java.time.Instant
import java.time.LocalTime

/** The reminder picked for a task, relative to its due date (see [resolveReminder]). */
sealed interface ReminderChoice {
    data object None : ReminderChoice

    data object AtDue : ReminderChoice

    data class Before(val minutes: Int) : ReminderChoice

    /** At [time] on the due date. */
    data class AtTime(val time: LocalTime) : ReminderChoice

    data class Exact(val instant: Instant) : ReminderChoice
}

/** A reminder for task [taskId] at [at]. */
data class ScheduledReminder(val taskId: String, val at: Instant)

/** What to arm and cancel (task ids), the capped [active] set, and the soonest of them ([next]). */
data class ReminderPlan(
    val toSchedule: List<ScheduledReminder>,
    val toCancel: List<String>,
    val active: List<ScheduledReminder>,
    val next: Instant?,
)
