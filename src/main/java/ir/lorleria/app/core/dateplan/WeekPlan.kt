package ir.lorleria.app.core.dateplan

import java.time.LocalDate
import java.time.temporal.ChronoUnit

// Weekday indices: 0 = Sunday ... 6 = Saturday. `dayOfWeek` below converts Java's Monday-based
// DayOfWeek to match.
private const val DAYS_PER_WEEK = 7

const val DEFAULT_WEEK_START = 6 // Saturday -- the default first day of the week

private val WEEKDAY_RANGE = 0..6

val DEFAULT_WEEKEND_DAYS: Set<Int> = setOf(5) // Friday -- the default non-working day

/** Validates a persisted week-start setting, falling back to the default (Saturday). */
fun toWeekDay(value: Int?): Int = if (value == null || value !in WEEKDAY_RANGE) DEFAULT_WEEK_START else value

/** Keeps only valid weekday indices; falls back to the default weekend if nothing is left. */
fun sanitizeWeekendDays(values: Collection<Int>?): List<Int> {
    // Duplicates are dropped; null or all-invalid input falls back to the default weekend, and so
    // does a whole week, which would leave no working day.
    val clean = (values ?: emptyList()).filter { it in WEEKDAY_RANGE }.toSet().toList()
    return if (clean.isEmpty() || clean.size == DAYS_PER_WEEK) DEFAULT_WEEKEND_DAYS.toList() else clean
}

/** 0 = Sunday ... 6 = Saturday, regardless of regional week settings. */
fun dayOfWeek(date: LocalDate): Int = date.dayOfWeek.value % DAYS_PER_WEEK

/** Whole calendar days from [from] to [to] (negative when [to] is in the past). */
fun daysBetween(from: LocalDate, to: LocalDate): Long = ChronoUnit.DAYS.between(from, to)

/** The next date whose weekday is [weekendDay] at or after [today]; today itself if it matches. */
fun nextWeekendDate(today: LocalDate, weekendDay: Int = DEFAULT_WEEKEND_DAYS.first()): LocalDate = today.plusDays(((weekendDay - dayOfWeek(today) + DAYS_PER_WEEK) % DAYS_PER_WEEK).toLong())

/**
 * The rest of [today]'s week, skipping the weekend days -- the window leftover tasks are spread
 * across. If no day of this week is left after skipping, returns the counted days of the
 * following week instead.
 */
fun remainingWeekDays(
    today: LocalDate,
    weekStartsOn: Int = DEFAULT_WEEK_START,
    weekendDays: Collection<Int> = DEFAULT_WEEKEND_DAYS,
): List<LocalDate> {
    val skipped = sanitizeWeekendDays(weekendDays).toSet()

    fun collect(start: LocalDate, count: Int) = (0 until count).map { start.plusDays(it.toLong()) }.filter { dayOfWeek(it) !in skipped }

    // Today counts, so this is 1..7. With a Saturday start, Monday is 2 days in: 7 - 2 = 5 days,
    // Monday to Friday.
    val daysLeftThisWeek = DAYS_PER_WEEK - (dayOfWeek(today) - weekStartsOn + DAYS_PER_WEEK) % DAYS_PER_WEEK
    val thisWeek = collect(today, daysLeftThisWeek)
    // Otherwise every remaining day is a weekend, e.g. Friday with a Saturday start and Friday
    // off.
    if (thisWeek.isNotEmpty()) return thisWeek
    return collect(today.plusDays(daysLeftThisWeek.toLong()), DAYS_PER_WEEK)
}

/** Spreads [count] tasks evenly across the remaining week days. */
fun spreadOverWeek(
    today: LocalDate,
    count: Int,
    weekStartsOn: Int = DEFAULT_WEEK_START,
    weekendDays: Collection<Int> = DEFAULT_WEEKEND_DAYS,
): List<LocalDate> {
    // Also keeps the division below from running with a zero count.
    if (count <= 0) return emptyList()
    val week = remainingWeekDays(today, weekStartsOn, weekendDays)
    // Integer division keeps the index below week.size and in order: 3 tasks over 5 days take
    // indices 0, 1, 3.
    return (0 until count).map { week[it * week.size / count] }
}
