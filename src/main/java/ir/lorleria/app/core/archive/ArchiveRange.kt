package ir.lorleria.app.core.archive

import ir.lorleria.app.core.format.JalaliCalendar
import ir.lorleria.app.core.format.JalaliDate

import java.time.LocalDate

/**
 * Calendar helpers for the completed-task archive. Month and year boundaries are Persian
 * (Jalali) months and years, so [startOfJalaliMonth], [endOfJalaliMonth], [jalaliMonthKey] and
 * [jalaliMonthRange] do the Jalali bucketing from a Gregorian [LocalDate].
 */

/** Sunday..Saturday to 0..6, matching JavaScript `Date.getDay()`. `java.time` numbers Monday=1..Sunday=7. */
fun jsWeekday(date: LocalDate): Int = date.dayOfWeek.value % DAYS_PER_WEEK

/** Returns the first day of [date]'s week, with weeks starting on [weekStartsOn]. */
fun weekStart(date: LocalDate, weekStartsOn: Int): LocalDate {
    // Adding DAYS_PER_WEEK keeps this non-negative for weekStartsOn in 0..6, because Kotlin's %
    // keeps the dividend's sign. For example, a Wednesday (3) with weeks starting Saturday (6)
    // gives (3 - 6 + 7) % 7 = 4, and four days back is that Saturday.
    val diff = (jsWeekday(date) - weekStartsOn + DAYS_PER_WEEK) % DAYS_PER_WEEK
    return date.minusDays(diff.toLong())
}

// --- Jalali spans --------------------------------------------------------------------------

/** Gregorian first day of the Jalali month containing [date]. */
fun startOfJalaliMonth(date: LocalDate): LocalDate {
    val j = JalaliCalendar.fromGregorian(date)
    return JalaliCalendar.toGregorian(JalaliDate(j.year, j.month, 1))
}

/** Gregorian last day of the Jalali month containing [date]. */
fun endOfJalaliMonth(date: LocalDate): LocalDate {
    val j = JalaliCalendar.fromGregorian(date)
    // Month lengths differ, so the length is looked up. A 31-day month ends 30 days after its
    // first day.
    val length = JalaliCalendar.monthLength(j.year, j.month)
    return JalaliCalendar.toGregorian(JalaliDate(j.year, j.month, 1)).plusDays(length - 1L)
}

/** Gregorian first day of the Jalali year containing [date]. */
fun startOfJalaliYear(date: LocalDate): LocalDate =
    JalaliCalendar.toGregorian(JalaliDate(JalaliCalendar.fromGregorian(date).year, 1, 1))

/** Gregorian last day of the Jalali year containing [date]. */
fun endOfJalaliYear(date: LocalDate): LocalDate {
    val year = JalaliCalendar.fromGregorian(date).year
    // The last month's length depends on the year, so it is looked up rather than fixed.
    val length = JalaliCalendar.monthLength(year, MONTHS_PER_YEAR)
    return JalaliCalendar.toGregorian(JalaliDate(year, MONTHS_PER_YEAR, length))
}

/** A year-month key for the Jalali month containing [date]. */
fun jalaliMonthKey(date: LocalDate): String {
    val j = JalaliCalendar.fromGregorian(date)
    // The month is zero-padded, so keys for four-digit years sort as text in date order, for
    // example "1403-07".
    return "%d-%02d".format(j.year, j.month)
}

/** The full Jalali month containing [date], as a [DateRange] in Gregorian days. */
fun jalaliMonthRange(date: LocalDate): DateRange =
    DateRange(startOfJalaliMonth(date), endOfJalaliMonth(date))

// --- Presets -------------------------------------------------------------------------------

/**
 * The archive range a [preset] covers relative to [today]. The month and year presets span a
 * Jalali month or year; [ArchivePreset.All] has no lower bound and ends at [today].
 */
fun archiveRangeForPreset(preset: ArchivePreset, today: LocalDate, weekStartsOn: Int): DateRange =
    when (preset) {
        ArchivePreset.Today -> DateRange(today, today)
        ArchivePreset.Yesterday -> DateRange(today.minusDays(1), today.minusDays(1))
        ArchivePreset.ThisWeek -> {
            val s = weekStart(today, weekStartsOn)
            DateRange(s, s.plusDays((DAYS_PER_WEEK - 1).toLong()))
        }
        ArchivePreset.PreviousWeek -> {
            // The day before this week's start is the last day of the previous week. The range
            // runs six more days back from it.
            val s = weekStart(today, weekStartsOn).minusDays(1)
            DateRange(s.minusDays((DAYS_PER_WEEK - 1).toLong()), s)
        }
        ArchivePreset.ThisMonth -> jalaliMonthRange(today)
        // The day before this month's start always falls in the previous Jalali month, including
        // across a year boundary.
        ArchivePreset.PreviousMonth -> jalaliMonthRange(startOfJalaliMonth(today).minusDays(1))
        ArchivePreset.Last30Days -> DateRange(today.minusDays(LAST_30_DAYS_OFFSET), today)
        ArchivePreset.ThisYear -> DateRange(startOfJalaliYear(today), endOfJalaliYear(today))
        ArchivePreset.All -> DateRange(null, today)
    }

/** Going 29 days back makes the last-30-days range exactly 30 days, inclusive. */
private const val LAST_30_DAYS_OFFSET: Long = 29L

/** The longest span, in days (about five years), that stats cover. */
const val STATS_WINDOW_DAYS: Long = 1830L

/**
 * The stats bounds for [range]: the same range, but never starting earlier than
 * [STATS_WINDOW_DAYS] days before its end.
 */
fun statsRange(range: DateRange): DateRange {
    // Window start chosen so that exactly STATS_WINDOW_DAYS days are kept, counting range.to.
    val windowStart = range.to.minusDays(STATS_WINDOW_DAYS - 1)
    // A missing lower bound, as with All, starts at the window start, which is 1829 days before
    // the end.
    val start = range.from?.let { if (it.isBefore(windowStart)) windowStart else it } ?: windowStart
    return DateRange(start, range.to)
}

private const val DAYS_PER_WEEK: Int = 7

private const val MONTHS_PER_YEAR: Int = 12
