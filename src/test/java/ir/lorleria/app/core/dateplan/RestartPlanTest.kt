/*
 * Tests the date helpers that reschedule leftover tasks, with a Wednesday today, Saturday-start
 * weeks and Friday off by default. TODAY moves every task to today. SPREAD deals them over the
 * working days left this week, and MANUAL applies one choice per task id. The other checks cover
 * the week-day list and its fallbacks, the next weekend day, signed day differences and the undo
 * snapshot.
 */
package ir.lorleria.app.core.dateplan

import ir.lorleria.app.domain.model.task
import java.time.Instant
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class RestartPlanTest {
    // Wednesday; weeks start on Saturday and Friday is off.
    private val today = LocalDate.of(2024, 10, 16)
    private val tasks = listOf(task("x"), task("y"), task("z"))

    private fun days(vararg offsets: Long) = offsets.map { today.plusDays(it) }

    @Test
    fun `leftovers restart today, over the week or one by one`() {
        // Wednesday and Thursday remain, so three tasks spread as two today and one tomorrow.
        assertEquals(days(0, 0, 0), restartPlan(tasks, RestartMode.TODAY, today).updates.map { it.dueDate })
        assertEquals(days(0, 0, 1), restartPlan(tasks, RestartMode.SPREAD, today).updates.map { it.dueDate })

        val choices = mapOf("x" to RestartChoice.DELETE, "y" to RestartChoice.NONE, "w" to RestartChoice.TOMORROW)
        val manual = restartPlan(tasks + task("w"), RestartMode.MANUAL, today, choices)
        // x is deleted and NONE clears y's date. z, with no choice given, lands on today and w on
        // tomorrow.
        assertEquals(listOf(RestartUpdate("y", null), RestartUpdate("z", today), RestartUpdate("w", today.plusDays(1))), manual.updates)
        assertEquals(listOf("x"), manual.deletedIds)
    }

    @Test
    fun `the week plan skips weekends and rolls into next week`() {
        assertEquals(days(0, 1), remainingWeekDays(today))
        // Friday has nothing left this week, so the next week's working days follow.
        assertEquals(days(3, 4, 5, 6, 7, 8), remainingWeekDays(today.plusDays(2)))
        // Invalid weekend days fall back to Friday.
        assertEquals(days(0, 1), remainingWeekDays(today, weekendDays = listOf(9)))
        // So does a whole week off, which would leave no day to spread over.
        assertEquals(days(0, 0, 1), restartPlan(tasks, RestartMode.SPREAD, today, weekendDays = (0..6).toList()).updates.map { it.dueDate })
        assertEquals(emptyList<LocalDate>(), spreadOverWeek(today, 0))
        // From Wednesday the next Friday is two days on; from Friday itself, the answer is that
        // same day.
        assertEquals(today.plusDays(2), nextWeekendDate(today))
        assertEquals(today.plusDays(2), nextWeekendDate(today.plusDays(2)))
        // The difference is signed: an earlier second date gives a negative count.
        assertEquals(-3L, daysBetween(today, today.minusDays(3)))
    }

    @Test
    fun `the undo snapshot keeps the due time over the due date`() {
        val at = Instant.parse("2024-10-15T10:00:00Z")
        // With a due time set, the snapshot keeps only that time and a null date.
        assertEquals(PreviousSchedule(null, at), previousSchedule(task("t", dueDate = today, dueAt = at)))
        assertEquals(PreviousSchedule(today, null), previousSchedule(task("t", dueDate = today)))
    }
}
