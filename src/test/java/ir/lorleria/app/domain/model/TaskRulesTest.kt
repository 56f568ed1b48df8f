/*
 * Unit tests for pure rules over Task, with no Android or database. The rules cover
 * buildTodayBoard's split of tasks into board sections, draftOf and buildTaskPatch turning an
 * edited draft into a patch that holds only changed fields, and the recurrence picker helpers.
 * Every date is computed in one fixed zone against one fixed `today`, and the task() fixture
 * supplies defaults for fields a test does not name.
 */
package ir.lorleria.app.domain.model

import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.data.repository.Field
import ir.lorleria.app.data.repository.TaskPatch
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskRulesTest {
    private val zone = ZoneId.of("Asia/Tehran")
    private val today = LocalDate.of(2024, 10, 16)
    /**
     * The instant of that hour on `today` in Tehran; at(9) is 09:00 local, 05:30 UTC.
     */
    private fun at(hour: Int) = today.atTime(hour, 0).atZone(zone).toInstant()

    @Test
    fun `the Today board splits focus, today, leftovers and done`() {
        val focused = task("f", focusDate = today, priority = TaskPriority.LOW)
        val focusedDue = task("fd", focusDate = today, dueDate = today)
        // 00:30 on the day in Tehran.
        val timed = task("t", dueAt = Instant.parse("2024-10-15T21:00:00Z"))
        val dated = task("d", dueDate = today, priority = TaskPriority.HIGH)
        val late = task("o", dueDate = today.minusDays(2))
        val doneToday = task("x", dueDate = today, completedAt = at(9))
        // Completed exactly 24 hours before doneToday, so it is left off the completed section.
        val doneBefore = task("y", dueDate = today, completedAt = at(9).minusSeconds(86_400))
        // "u" has no date and no focus, so it appears in no section.
        val board = buildTodayBoard(listOf(focused, focusedDue, timed, dated, late, doneToday, doneBefore, task("u")), today, zone)
        assertEquals(listOf(focusedDue, focused), board.focus)
        assertEquals(listOf(dated, timed), board.today)
        assertEquals(listOf(late), board.leftovers)
        assertEquals(listOf(doneToday), board.completed)
        assertEquals(FocusProgress(2, 6), board.progress)
        // The visible count of 5 matches the two focus, two today and one leftover tasks; the
        // completed one is not counted.
        assertEquals(listOf(1, 5), listOf(board.leftoverCount, board.visibleCount))
        assertFalse(board.allDone)
        assertTrue(buildTodayBoard(listOf(doneToday), today, zone).allDone)
        // An empty board is not "all done"; at least one task must exist.
        assertFalse(buildTodayBoard(emptyList(), today, zone).allDone)
    }

    @Test
    fun `an edit patches only what changed and keeps one due field`() {
        val dated = task("a", dueDate = today)
        val draft = draftOf(dated, zone)
        // An unchanged draft gives an empty patch.
        assertEquals(TaskPatch(), buildTaskPatch(dated, draft, zone))

        // The title is trimmed, and blank notes equal the old null, so no notes field appears.
        // Adding a time moves the due from dueDate to dueAt, so the date is cleared in the same
        // patch.
        val timed = buildTaskPatch(dated, draft.copy(title = " b ", notes = "  ", time = LocalTime.of(18, 0)), zone)
        assertEquals(TaskPatch(title = Field.Set("b"), dueDate = Field.Set(null), dueAt = Field.Set(at(18))), timed)

        val repeating = dated.copy(dueAt = at(18), dueDate = null, remindAt = at(17), recurrence = Recurrence(RecurrenceKind.DAILY))
        val edit = draftOf(repeating, zone)
        // A reminder at 17:00 on a task due at 18:00 reads back as 60 minutes before.
        assertEquals(ReminderChoice.Before(60), edit.reminder)
        // The reminder follows a moved time.
        assertEquals(Field.Set(at(18)), buildTaskPatch(repeating, edit.copy(time = LocalTime.of(19, 0)), zone).remindAt)
        // Without a date there is no repeat and no reminder.
        val cleared = buildTaskPatch(repeating, edit.copy(date = null, time = null), zone)
        // Clearing the date also clears the time, the repeat and the reminder, each as an explicit
        // null.
        assertEquals(listOf(Field.Set(null), Field.Set(null), Field.Set(null), Field.Set(null)),
            listOf(cleared.dueDate, cleared.dueAt, cleared.recurrence, cleared.remindAt))
    }

    @Test
    fun `the repeat picker keeps edits and at least one weekday`() {
        val weekly = defaultRule(RecurrenceKind.WEEKLY, null, 5)
        assertEquals(listOf(6), weekly.weekdays)
        // Toggling off the only weekday leaves the rule unchanged.
        assertEquals(weekly, toggleWeekday(weekly, 6))
        // A newly toggled day is appended after the existing one, not sorted.
        assertEquals(listOf(6, 1), toggleWeekday(weekly, 1).weekdays)
        val edited = weekly.copy(interval = 2)
        // Picking the current kind keeps the edited rule with interval 2.
        assertEquals(edited, pickRecurrence(edited, RecurrenceKind.WEEKLY, today, 5))
        // Switching kind builds a fresh rule, which drops interval 2.
        assertEquals(Recurrence(RecurrenceKind.MONTHLY_JALALI, monthDay = 5), pickRecurrence(edited, RecurrenceKind.MONTHLY_JALALI, today, 5))
        assertEquals(null, pickRecurrence(edited, null, today, 5))
        assertTrue(sameRecurrence(Recurrence(RecurrenceKind.DAILY), Recurrence(RecurrenceKind.DAILY, weekdays = listOf(3))))
        // Weekdays are compared in order, so the same days listed differently do not match.
        assertFalse(sameRecurrence(Recurrence(RecurrenceKind.WEEKLY, weekdays = listOf(1, 3)), Recurrence(RecurrenceKind.WEEKLY, weekdays = listOf(3, 1))))
        assertEquals(RecurrenceSummary.Monthly(1, 1), summaryOf(Recurrence(RecurrenceKind.MONTHLY_JALALI)))
        assertEquals(listOf(6, 0, 1, 2, 3, 4, 5), WEEK_ORDER)
    }
}
