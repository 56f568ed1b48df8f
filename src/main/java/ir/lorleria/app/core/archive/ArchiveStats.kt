/*
 * Computes task statistics over a date range by converting completion and creation instants to
 * local dates in `zone` and counting them per day. It then sums those counts into Day, Week or
 * Jalali-month buckets, with totals, active days, an average, the best day and a month heatmap.
 * `buildLocalStats` normalizes the range through `statsRange`. It then asks `bucketPeriods` for
 * the partition and `heatmapFor` for the grid. Both helpers align weeks to the same
 * `weekStartsOn`.
 */
package ir.lorleria.app.core.archive

import ir.lorleria.app.core.format.JalaliCalendar
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskStatus
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

// Buckets/heatmap follow the Jalali calendar grid; a task's date is its local
// calendar date (`zone`). All returned stats are counts and ratios, not per-task lists.

private const val DAYS_PER_WEEK = 7

fun buildLocalStats(
    tasks: List<Task>,
    range: DateRange,
    granularity: StatsGranularity,
    zone: ZoneId,
    weekStartsOn: Int,
): LocalStats {
    val r = statsRange(range)

    // Only DONE tasks with a non-null `completedAt` count as completions, and they are dropped if
    // their local date falls outside the range.
    val completed = tasks.filter { it.status == TaskStatus.DONE && it.completedAt != null }
    val completedIn = completed
        .mapNotNull { it.completedAt?.atZone(zone)?.toLocalDate() }
        .filter { r.contains(it) }
    val completedByDay = completedIn.groupingBy { it }.eachCount()
    // Creations include every task whatever its status.
    val createdIn = tasks
        .map { it.createdAt.atZone(zone).toLocalDate() }
        .filter { r.contains(it) }
    val createdByDay = createdIn.groupingBy { it }.eachCount()

    val periods = bucketPeriods(r, granularity, weekStartsOn)
    val buckets = periods.map { p ->
        StatsBucket(
            key = p.key,
            start = p.start,
            end = p.end,
            completed = completedByDay.filterKeys { p.contains(it) }.values.sum(),
            created = createdByDay.filterKeys { p.contains(it) }.values.sum(),
        )
    }

    val completedTotal = completedByDay.values.sum()
    val createdTotal = createdByDay.values.sum()
    // Active days are distinct dates with at least one in-range completion. For example, 5
    // completions over 3 days gives 500/3 = 166.67, which truncates to 166 and yields 1.66.
    val activeDays = completedByDay.size

    // completions per active day, truncated to 2 decimals
    val completionRate = if (activeDays == 0) 0.0 else (
        completedTotal * 100.0 / activeDays
    ).toInt() / 100.0

    // Ties on count go to the earliest date, and the result is null when there are no completions.
    val bestDay = completedByDay.entries
        .sortedWith(compareByDescending<Map.Entry<LocalDate, Int>> { it.value }.thenBy { it.key })
        .firstOrNull()
        ?.let { BestDay(it.key, it.value) }

    return LocalStats(
        range = r,
        granularity = granularity,
        buckets = buckets,
        completed = completedTotal,
        created = createdTotal,
        activeDays = activeDays,
        averagePerActiveDay = completionRate,
        bestDay = bestDay,
        heatmap = heatmapFor(r.to, completedByDay, weekStartsOn),
    )
}

/**
 * Both ends are inclusive.
 */
private data class Period(val key: String, val start: LocalDate, val end: LocalDate) {
    fun contains(d: LocalDate) = d in start..end
}

// Partition [range.from, range.to] into consecutive buckets; a missing `from` starts at `to`.
private fun bucketPeriods(range: DateRange, granularity: StatsGranularity, weekStartsOn: Int): List<Period> {
    val from = range.from ?: range.to
    if (from > range.to) return emptyList()
    return when (granularity) {
        StatsGranularity.Day -> {
            // For example, from the 1st to the 3rd gives n = 2 and so three single-day periods
            // keyed by ISO date.
            val n = ChronoUnit.DAYS.between(from, range.to)
            (0L..n).map { i ->
                val d = from.plusDays(i)
                Period(d.toString(), d, d)
            }
        }
        StatsGranularity.Week -> {
            // walk week starts on the configured weekday up to `to`
            var start = weekStart(from, weekStartsOn)
            val out = mutableListOf<Period>()
            // The first week may begin before `from` and the last may end after `to`, but counts
            // stay in range because the day maps were filtered first.
            while (start.compareTo(range.to) <= 0) {
                val end = start.plusDays(DAYS_PER_WEEK - 1L)
                out += Period("week:$start", start, end)
                start = end.plusDays(1L)
            }
            out
        }
        StatsGranularity.Month -> {
            val out = mutableListOf<Period>()
            // As with weeks, the first and last month buckets may extend past the range.
            var cur = startOfJalaliMonth(from)
            while (cur <= range.to) {
                val end = endOfJalaliMonth(cur)
                out += Period("jalali:${jalaliMonthKey(cur)}", cur, end)
                cur = end.plusDays(1L) // first day of next Jalali month
            }
            out
        }
    }
}

// (Jalali year, Jalali month) of a civil date.
fun jalaliMonthOf(date: LocalDate): Pair<Int, Int> {
    val jd = JalaliCalendar.fromGregorian(date)
    return jd.year to jd.month
}

// Completions for an anchor date's Jalali month, laid out by weekday, padded
// with empty cells to whole weeks starting on `weekStartsOn`.
private fun heatmapFor(anchor: LocalDate, completedByDay: Map<LocalDate, Int>, weekStartsOn: Int): Heatmap {
    // The anchor is the range end, so this is that date's month. Days of that month before `from`
    // read 0.
    val from = startOfJalaliMonth(anchor)
    val to = endOfJalaliMonth(anchor)
    // For example, a weekday of 2 with `weekStartsOn` 6 gives (2 - 6 + 7) % 7 = 3 blank cells.
    val leading = (jsWeekday(from) - weekStartsOn + DAYS_PER_WEEK) % DAYS_PER_WEEK
    val cells = mutableListOf<HeatmapCell>()
    repeat(leading) { cells += HeatmapCell(null, 0) }
    var d = from
    while (d.compareTo(to) <= 0) {
        cells += HeatmapCell(d, completedByDay[d] ?: 0)
        d = d.plusDays(1L)
    }
    // For example, 3 blanks plus 31 days is 34 cells, and (7 - 34 % 7) % 7 = 1 gives 35. The outer
    // modulo makes this 0 when the count is already a whole number of weeks.
    val trailing = (DAYS_PER_WEEK - cells.size % DAYS_PER_WEEK) % DAYS_PER_WEEK
    repeat(trailing) { cells += HeatmapCell(null, 0) }
    // Padding cells hold 0, so `max` is 0 when the month has no completions.
    return Heatmap(monthStart = from, monthEnd = to, cells = cells, max = cells.maxOfOrNull { it.completed } ?: 0)
}
