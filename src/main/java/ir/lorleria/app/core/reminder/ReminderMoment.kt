package ir.lorleria.app.core.reminder

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/** The lead time, in minutes, of the preset that reminds at the due moment itself. */
const val REMINDER_MINUTES_AT_DUE: Int = 0

const val REMINDER_MINUTES_BEFORE_10: Int = 10

const val REMINDER_MINUTES_BEFORE_HOUR: Int = 60

const val REMINDER_MINUTES_BEFORE_DAY: Int = 1440

/**
 * The lead times, in minutes, offered as presets. [presetOf] only recognizes a whole-minute gap
 * that is one of these; any other gap is not classified as a preset.
 */
val REMINDER_PRESETS: List<Int> =
    listOf(REMINDER_MINUTES_AT_DUE, REMINDER_MINUTES_BEFORE_10, REMINDER_MINUTES_BEFORE_HOUR, REMINDER_MINUTES_BEFORE_DAY)

/** The fallback clock time for a due date with no explicit time. */
val DEFAULT_REMINDER_TIME: LocalTime = LocalTime.of(9, 0)

private const val SECONDS_PER_MINUTE = 60L

/**
 * The instant a [date]-due moment names in [zone] — at [time], or at [defaultTime] when there is
 * none. Null without a date.
 */
fun dueMoment(
    date: LocalDate?,
    time: LocalTime?,
    defaultTime: LocalTime,
    zone: ZoneId,
): Instant? = date?.atTime(time ?: defaultTime)?.atZone(zone)?.toInstant()

/**
 * The alarm instant the picked [choice] means against the task's due fields, or null with none.
 * Every [ReminderChoice] variant but [ReminderChoice.None] and [ReminderChoice.Exact] needs a
 * date — without one only [ReminderChoice.Exact] (a fixed instant) resolves.
 */
fun resolveReminder(
    choice: ReminderChoice,
    date: LocalDate?,
    time: LocalTime?,
    defaultTime: LocalTime,
    zone: ZoneId,
): Instant? = when (choice) {
    ReminderChoice.None -> null

    is ReminderChoice.Exact -> choice.instant

    ReminderChoice.AtDue -> dueMoment(date, time, defaultTime, zone)

    is ReminderChoice.Before -> dueMoment(date, time, defaultTime, zone)
        ?.minusSeconds(choice.minutes * SECONDS_PER_MINUTE)

    is ReminderChoice.AtTime -> date?.atTime(choice.time)?.atZone(zone)?.toInstant()
}

/**
 * The classification of the stored [instant] against the due fields: a whole-minute lead that is
 * one of [REMINDER_PRESETS] is [ReminderChoice.Before], the due moment itself is
 * [ReminderChoice.AtDue], an instant on the due date of a task with a date but no time is
 * [ReminderChoice.AtTime], and anything else — including everything on a dateless task, where no
 * offset can be derived — is [ReminderChoice.Exact]. No instant at all is [ReminderChoice.None].
 */
fun reminderChoiceOf(
    instant: Instant?,
    date: LocalDate?,
    time: LocalTime?,
    defaultTime: LocalTime,
    zone: ZoneId,
): ReminderChoice {
    // The due moment is derived only when there is an instant; null here then means the task has
    // no date.
    val due = instant?.let { dueMoment(date, time, defaultTime, zone) }
    return when {
        instant == null -> ReminderChoice.None
        due == null -> ReminderChoice.Exact(instant)
        else -> presetOf(instant, due)
            ?: wallClockOf(instant, date, time, zone)
            ?: ReminderChoice.Exact(instant)
    }
}

private fun presetOf(
    instant: Instant,
    due: Instant,
): ReminderChoice? {
    val lead = Duration.between(instant, due)
    val minutes = lead.toMinutes()
    return when {
        // Rejects a lead with a partial minute. toMinutes truncates, so without this check a
        // 601-second lead would read as the 10-minute preset.
        lead.seconds % SECONDS_PER_MINUTE != 0L -> null
        // Bounds the lead before toInt, so a huge lead cannot wrap into a preset value and a
        // reminder after the due moment is never a preset.
        minutes !in 0..REMINDER_MINUTES_BEFORE_DAY -> null
        minutes.toInt() !in REMINDER_PRESETS -> null
        // A zero lead is AtDue, never Before(0).
        minutes == 0L -> ReminderChoice.AtDue
        else -> ReminderChoice.Before(minutes.toInt())
    }
}

private fun wallClockOf(
    instant: Instant,
    date: LocalDate?,
    time: LocalTime?,
    zone: ZoneId,
): ReminderChoice? {
    val at = instant.atZone(zone)
    // Only a task with a date and no time qualifies, and the instant must fall on that date in
    // zone.
    return if (time == null && date != null && at.toLocalDate() == date) {
        // Seconds and nanos are dropped, so this resolves back to the start of that minute.
        ReminderChoice.AtTime(at.toLocalTime().withSecond(0).withNano(0))
    } else {
        null
    }
}
