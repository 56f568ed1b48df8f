package ir.lorleria.app.domain.model

import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.core.reminder.reminderChoiceOf
import ir.lorleria.app.core.reminder.resolveReminder
import ir.lorleria.app.data.repository.Field
import ir.lorleria.app.data.repository.TaskPatch
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Seeds the editable draft from [task], normalizing its due instant into the local [zone]
 * (dropping any seconds). Due date and time are independently optional, and a task carrying only
 * the date-only `dueDate` keeps it.
 */
fun draftOf(task: Task, zone: ZoneId, defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME): TaskEditDraft {
    val dueAt = task.dueAt?.atZone(zone)
    // A date-only dueDate takes precedence over the date derived from dueAt.
    val date = task.dueDate ?: dueAt?.toLocalDate()
    // Seconds and nanos are dropped to match scheduleFields, so an unedited draft compares equal
    // and sends no due change.
    val time = dueAt?.toLocalTime()?.withSecond(0)?.withNano(0)
    return TaskEditDraft(
        title = task.title,
        notes = task.notes.orEmpty(),
        date,
        time,
        priority = task.priority,
        listId = task.listId,
        recurrence = task.recurrence,
        reminder = reminderChoiceOf(task.remindAt, date, time, defaultReminderTime, zone),
    )
}

/**
 * The smallest [TaskPatch] carrying the draft's [Field.Set] changes. Times *on* a due date — and a
 * reminder derived from them — are wall-clock, so they're rebuilt and compared in the device [zone].
 * Title and notes are trimmed first, and blank notes are sent as null.
 *
 * The due date and the due time are independent: a date-only edit patches [TaskPatch.dueDate] and a
 * valid date+time patches [TaskPatch.dueAt], each clearing the other. Both are [Field.Unset] when untouched.
 */
fun buildTaskPatch(
    task: Task,
    draft: TaskEditDraft,
    zone: ZoneId,
    defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
): TaskPatch {
    val title = draft.title.trim()
    // Blank notes become null, so blanking notes that are already null is not a change.
    val notes = draft.notes.trim().ifEmpty { null }
    val schedule = scheduleFields(task, draft, zone)
    // A recurrence only means something on a dated task; once the date is cleared the rule is dropped.
    val recurrence = if (draft.date == null) null else draft.recurrence
    return TaskPatch(
        title = if (title != task.title) Field.Set(title) else Field.Unset,
        notes = if (notes != task.notes) Field.Set(notes) else Field.Unset,
        dueDate = schedule.dueDate,
        dueAt = schedule.dueAt,
        remindAt = reminderField(task, draft, defaultReminderTime, zone),
        priority = if (draft.priority != task.priority) Field.Set(draft.priority) else Field.Unset,
        listId = if (draft.listId != task.listId) Field.Set(draft.listId) else Field.Unset,
        recurrence = if (sameRecurrence(recurrence, task.recurrence)) Field.Unset else Field.Set(recurrence),
    )
}

/**
 * The patch field for the draft's reminder: the instant its [ReminderChoice] resolves to against the
 * submitted schedule, or [Field.Unset] if that's what the task already has. A dateless draft carries
 * no reminder.
 */
private fun reminderField(task: Task, draft: TaskEditDraft, defaultTime: LocalTime, zone: ZoneId): Field<Instant?> {
    // The reminder resolves against the draft's date and time, not the task's. A schedule edit can
    // therefore change its instant even when the choice is untouched.
    val reminder = if (draft.date == null) null else resolveReminder(draft.reminder, draft.date, draft.time, defaultTime, zone)
    return if (reminder == task.remindAt) Field.Unset else Field.Set(reminder)
}

/**
 * Resolves the draft's due date/time into its due patch fields. Untouched collapses to [Field.Unset]
 * so the server keeps whichever of `dueDate`/`dueAt` it already holds; a date with a time commits the
 * whole `dueAt`; otherwise the date alone is sent (null when blanked). The field not sent is cleared.
 */
private fun scheduleFields(task: Task, draft: TaskEditDraft, zone: ZoneId): ScheduleFields {
    val currentDate = task.dueDate ?: task.dueAt?.atZone(zone)?.toLocalDate()
    val currentTime = task.dueAt?.atZone(zone)?.toLocalTime()?.withSecond(0)?.withNano(0)
    // This uses the same zone and truncation as draftOf, so reopening and saving without edits
    // patches nothing.
    if (draft.date == currentDate && draft.time == currentTime) {
        return ScheduleFields(dueDate = Field.Unset, dueAt = Field.Unset)
    }
    val date = draft.date
    val time = draft.time
    // Writing one field clears the other, so the task never keeps a stale day beside its new one.
    return if (date != null && time != null) {
        ScheduleFields(dueDate = Field.Set(null), dueAt = Field.Set(date.atTime(time).atZone(zone).toInstant()))
    } else {
        // This covers a cleared date, which sends null, and a date without a time. A time with no
        // date is dropped.
        ScheduleFields(dueDate = Field.Set(date), dueAt = Field.Set(null))
    }
}

/** The edit sheet's fields; [date] and [time] are independently optional. */
data class TaskEditDraft(
    val title: String,
    val notes: String,
    val date: LocalDate?,
    val time: LocalTime?,
    val priority: TaskPriority,
    val listId: String?,
    val recurrence: Recurrence?,
    val reminder: ReminderChoice,
)

private data class ScheduleFields(val dueDate: Field<LocalDate?>, val dueAt: Field<Instant?>)
