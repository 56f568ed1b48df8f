/*
 * Tests the archive helpers on five fixed tasks, judged in Tehran time with weeks that start on
 * Saturday (the trailing 6). Filtering keeps only completed tasks inside an inclusive date range
 * and orders them newest first. Grouping buckets them by day, Saturday week or Jalali month.
 * Presets turn a named period into a DateRange, and statsRange bounds an open range. The local
 * stats test checks per-day counts, totals, the best day and a Jalali-month heatmap padded to full
 * weeks.
 */
package ir.lorleria.app.core.archive

import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.domain.model.task
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ArchiveTest {
    private val zone = ZoneId.of("Asia/Tehran")
    /**
     * Completed at 13:30 on 16 October, Tehran time.
     */
    private val a = task("a", "خريد شير", completedAt = Instant.parse("2024-10-16T10:00:00Z"), listId = "work", priority = TaskPriority.HIGH)

    // 00:30 on 16 October in Tehran.
    private val b = task("b", completedAt = Instant.parse("2024-10-15T21:00:00Z"), listId = "home", priority = TaskPriority.LOW)
    private val c = task("c", completedAt = Instant.parse("2024-10-12T08:00:00Z"), listId = "work")
    private val d = task("d", completedAt = Instant.parse("2024-09-20T08:00:00Z"), listId = "work")
    private val open = task("e", createdAt = Instant.parse("2024-10-13T08:00:00Z"))
    private val tasks = listOf(d, open, c, b, a)
    private val week = DateRange(LocalDate.of(2024, 10, 12), LocalDate.of(2024, 10, 16))

    @Test
    fun `completed tasks filter by range, list, priority and text`() {
        // d falls before the range and open has no completion, which leaves a, b and c, newest
        // first.
        assertEquals(listOf(a, b, c), filterArchive(tasks, ArchiveFilters(week), zone))
        // The query is trimmed before matching, and only a's title matches it.
        assertEquals(listOf(a), filterArchive(tasks, ArchiveFilters(week, query = " خرید "), zone))
        val filters = ArchiveFilters(week, "work", setOf(TaskPriority.HIGH, TaskPriority.MEDIUM))
        // b drops out on its "home" list.
        assertEquals(listOf(a, c), filterArchive(tasks, filters, zone))
        // A null start leaves the range open at the back, so d's September completion gets in.
        assertEquals(listOf(a, b, c, d), filterArchive(tasks, ArchiveFilters(DateRange(null, week.to)), zone))
    }

    @Test
    fun `groups by day, week and Jalali month, newest first`() {
        val done = listOf(a, b, c, d)
        fun starts(grouping: ArchiveGrouping) = groupArchive(done, grouping, zone, 6).map { it.start.toString() to it.tasks.size }
        // b counts on 16 October, its Tehran date, and not on the 15th.
        assertEquals(listOf("2024-10-16" to 2, "2024-10-12" to 1, "2024-09-20" to 1), starts(ArchiveGrouping.Day))
        // 12 October 2024 is a Saturday and holds a, b and c; d's Friday, 20 September, belongs to
        // the week that starts on Saturday 14 September.
        assertEquals(listOf("2024-10-12" to 3, "2024-09-14" to 1), starts(ArchiveGrouping.Week))
        // 1 Mehr 1403 is 22 September, so d, completed on 20 September, falls in Shahrivar, which
        // starts on 22 August.
        assertEquals(listOf("2024-09-22" to 3, "2024-08-22" to 1), starts(ArchiveGrouping.Month))
    }

    @Test
    fun `presets cover weeks, Jalali months and the stats window`() {
        val today = LocalDate.of(2024, 10, 16)
        fun range(preset: ArchivePreset, day: LocalDate = today) = archiveRangeForPreset(preset, day, 6)
        // Both bounds are inclusive: Saturday the 12th through Friday the 18th, past today.
        assertEquals(DateRange(LocalDate.of(2024, 10, 12), LocalDate.of(2024, 10, 18)), range(ArchivePreset.ThisWeek))
        assertEquals(DateRange(LocalDate.of(2024, 10, 5), LocalDate.of(2024, 10, 11)), range(ArchivePreset.PreviousWeek))
        // Previous month of 5 Farvardin 1404 is Esfand 1403, across the year boundary.
        val esfand = range(ArchivePreset.PreviousMonth, LocalDate.of(2025, 3, 25))
        assertEquals(DateRange(LocalDate.of(2025, 2, 19), LocalDate.of(2025, 3, 20)), esfand)
        // ThisYear spans all of Jalali 1403, from 1 Farvardin to the last day of Esfand, not just
        // up to today.
        assertEquals(DateRange(LocalDate.of(2024, 3, 20), LocalDate.of(2025, 3, 20)), range(ArchivePreset.ThisYear))
        assertEquals(30L, range(ArchivePreset.Last30Days).days)
        assertNull(range(ArchivePreset.All).days)
        // An unbounded range gets the fixed stats window in its place, while a bounded one passes
        // through unchanged.
        assertEquals(STATS_WINDOW_DAYS, statsRange(range(ArchivePreset.All)).days)
        assertEquals(week, statsRange(week))
    }

    @Test
    fun `local stats count buckets, best day and the month heatmap`() {
        val stats = buildLocalStats(tasks, week, StatsGranularity.Day, zone, 6)
        // One bucket per day from 12 to 16 October: c on the 12th, a and b on the 16th, and the
        // open task created on the 13th.
        assertEquals(listOf(1, 0, 0, 0, 2), stats.buckets.map { it.completed })
        assertEquals(listOf(0, 1, 0, 0, 0), stats.buckets.map { it.created })
        assertEquals("2024-10-12", stats.buckets.first().key)
        assertEquals(listOf(3, 1, 2), listOf(stats.completed, stats.created, stats.activeDays))
        // 3 completions over 2 active days (12 and 16 October) make 1.5.
        assertEquals(1.5, stats.averagePerActiveDay, 0.0)
        assertEquals(BestDay(LocalDate.of(2024, 10, 16), 2), stats.bestDay)
        // Mehr 1403 starts on a Sunday: one blank before its 30 days, four after.
        val heatmap = stats.heatmap
        assertEquals(LocalDate.of(2024, 9, 22), heatmap.monthStart)
        // 1 blank + 30 days + 4 blanks = 35 cells, five rows of seven. The fullest day holds 2
        // completions.
        assertEquals(listOf(35, 2), listOf(heatmap.cells.size, heatmap.max))
        assertEquals(listOf(null, LocalDate.of(2024, 9, 22)), heatmap.cells.take(2).map { it.date })

        assertEquals(listOf("week:2024-10-12"), buildLocalStats(tasks, week, StatsGranularity.Week, zone, 6).buckets.map { it.key })
        val month = buildLocalStats(tasks, week, StatsGranularity.Month, zone, 6).buckets.single()
        // A month bucket ends at the end of Mehr (21 October), not at the range end, yet it still
        // counts only the 3 completions in range.
        assertEquals(listOf("jalali:1403-07", "2024-10-21", "3"), listOf(month.key, month.end.toString(), month.completed.toString()))
    }
}
