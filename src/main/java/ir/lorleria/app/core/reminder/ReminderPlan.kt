package ir.lorleria.app.core.reminder

import java.time.Instant

/** The default cap on the number of reminders held armed at once. */
const val MAX_ACTIVE_REMINDERS = 50

/**
 * Pure reminder-set planner. Keeps only the soonest [cap] reminders strictly after [now], one per
 * task, and diffs that capped set against [scheduled] (taskId -> last armed instant). Re-running
 * with an already-applied [scheduled] yields empty diffs.
 */
fun planReminders(
    reminders: List<ScheduledReminder>,
    scheduled: Map<String, Instant>,
    now: Instant,
    cap: Int = MAX_ACTIVE_REMINDERS,
): ReminderPlan {
    // Sorting before distinctBy keeps each task's soonest reminder; de-duplicating before take
    // keeps repeats from using up cap slots.
    val active = reminders.filter { it.at.isAfter(now) }.sortedBy { it.at }.distinctBy { it.taskId }.take(cap)
    val activeIds = active.associateBy { it.taskId }

    val toSchedule = active.filter { scheduled[it.taskId] != it.at }
    // A task whose instant changed lands in both lists: cancelled, then re-armed.
    val toCancel = scheduled.filterKeys { activeIds[it]?.at != scheduled[it] }.keys.toList()
    return ReminderPlan(
        toSchedule,
        toCancel,
        active,
        active.firstOrNull()?.at,
    )
}
