package ir.lorleria.app.core.quickparse

import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.core.reminder.resolveReminder
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.TaskPriority
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Resolves parser output and advanced-sheet overrides into a [TaskDraft].
 */
fun quickAddDraft(
    rawTitle: String,
    mode: QuickAddMode,
    today: LocalDate,
    listId: String? = null,
    manualRecurrence: Recurrence? = null,
    parsed: AppliedQuickParse? = null,
    advanced: QuickAdvanced? = null,
    zone: ZoneId = ZoneId.systemDefault(),
    defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
): TaskDraft {
    // A manually chosen recurrence wins over a parsed one.
    val recurrence = manualRecurrence ?: parsed?.recurrence

    val date = resolveDate(advanced, parsed)
    val clock = resolveClock(advanced, parsed, zone)

    // Date and clock are resolved separately, so a date from the sheet can combine with a time
    // from the parser.
    val (dueDate, dueAt) = resolveDue(recurrence, date, clock, mode, today, zone)

    // the deadline date is the effective one, whether it came from the
    // recurrence default, the parser or the advanced sheet.
    val effectiveDate = dueDate ?: dueAt?.atZone(zone)?.toLocalDate()

    // This is null for all-day and recurring tasks, so resolveReminder then gets only a date.
    val effectiveTime = dueAt?.atZone(zone)?.toLocalTime()

    // no reminder without the advanced sheet or when its chip says None
    val reminder = if (advanced == null || advanced.reminder == ReminderChoice.None) {
        null
    } else {
        resolveReminder(advanced.reminder, effectiveDate, effectiveTime, defaultReminderTime, zone)
    }

    // the parser's cleaned title; otherwise what was typed.
    val title = parsed?.title ?: rawTitle

    return TaskDraft(
        title = title.trim(),
        notes = advanced?.notes?.trim()?.ifEmpty { null },
        dueDate = dueDate,
        dueAt = dueAt,
        remindAt = reminder,
        priority = advanced?.priority ?: parsed?.priority ?: TaskPriority.MEDIUM,
        // the sheet's list, then the parsed one, then the list open in LIST
        // mode; otherwise no list.
        listId = advanced?.listId
            ?: parsed?.listId
            ?: if (mode == QuickAddMode.LIST) listId else null,
        recurrence = recurrence,
    )
}

private fun resolveDate(advanced: QuickAdvanced?, parsed: AppliedQuickParse?): LocalDate? =
    when {
        // the sheet is authoritative once the user has touched the date
        advanced != null && advanced.dateSet -> advanced.date
        parsed?.dueDate != null -> parsed.dueDate
        parsed != null -> parsed.dueAtDate
        else -> null
    }

private fun resolveClock(
    advanced: QuickAdvanced?,
    parsed: AppliedQuickParse?,
    zone: ZoneId,
): LocalTime? =
    when {
        // A time set in the sheet overrides the parser's, even when the date still comes from the
        // parser.
        advanced != null && advanced.timeSet -> advanced.time
        // Seconds and nanos are cleared, so a parsed 09:30:45 becomes 09:30, the same granularity
        // as a time picked in the sheet.
        parsed?.dueAt != null ->
            parsed.dueAt.atZone(zone).toLocalTime().withSecond(0).withNano(0)
        else -> null
    }

/**
 * Turns (recurrence, date, clock) into the due date or instant the [TaskDraft] carries.
 *
 * Precedence:
 *  1. a recurrence -> the date, or today when there is none.
 *  2. else a clock -> an instant on the date, or today when there is none.
 *  3. else a date -> an all-day date.
 *  4. else Today mode defaults the date to today.
 */
private fun resolveDue(
    recurrence: Recurrence?,
    effectiveDate: LocalDate?,
    effectiveTime: LocalTime?,
    mode: QuickAddMode,
    today: LocalDate,
    zone: ZoneId,
): Pair<LocalDate?, java.time.Instant?> {
    // A recurring task is always anchored to a date.
    if (recurrence != null) {
        // The clock is dropped here. A recurring task is stored as an all-day date and never as an
        // instant, even when a time was set.
        return (effectiveDate ?: today) to null
    }
    return when {
        effectiveTime != null -> {
            // A time with no date lands on today, so 18:00 alone becomes today at 18:00 in zone.
            val anchor = effectiveDate ?: today
            null to anchor.atTime(effectiveTime).atZone(zone).toInstant()
        }
        effectiveDate != null -> effectiveDate to null
        // Today mode with no anchor defaults to today; otherwise an absent
        // date means no deadline.
        mode == QuickAddMode.TODAY -> today to null
        else -> null to null
    }
}
