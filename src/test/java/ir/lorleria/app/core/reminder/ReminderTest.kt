/*
 * planReminders is checked on one list of wanted reminders against the set currently armed. The
 * second test sends each ReminderChoice through resolveReminder and back through reminderChoiceOf
 * to show the pair round-trips.
 */
package ir.lorleria.app.core.reminder

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test

class ReminderTest {
    private val now = Instant.parse("2024-10-16T08:00:00Z")
    private fun later(minutes: Long) = now.plusSeconds(minutes * 60)

    @Test
    fun `the plan arms the soonest reminder of each task and cancels the rest`() {
        val reminders = listOf(
            ScheduledReminder("t1", later(60)), ScheduledReminder("t2", later(-1)),
            ScheduledReminder("t1", later(120)), ScheduledReminder("t3", later(180)), ScheduledReminder("t5", later(240)),
        )
        // Armed now: t1 at +60, t4 at +300 and t3 at +200, with at most two reminders active.
        val plan = planReminders(reminders, mapOf("t1" to later(60), "t4" to later(300), "t3" to later(200)), now, cap = 2)
        // t2 is already past and t1's later entry loses to its +60, so the soonest two left are t1
        // and t3.
        assertEquals(listOf(ScheduledReminder("t1", later(60)), ScheduledReminder("t3", later(180))), plan.active)
        // t1 is already armed at the same time, so only t3 needs arming.
        assertEquals(listOf(ScheduledReminder("t3", later(180))), plan.toSchedule)
        // t3 moved, so it is cancelled and armed again; t5 is past the cap.
        assertEquals(listOf("t4", "t3"), plan.toCancel)
        assertEquals(later(60), plan.next)
        // Feeding the plan's own active set back as the armed map leaves nothing to schedule.
        assertEquals(emptyList<ScheduledReminder>(), planReminders(reminders, plan.active.associate { it.taskId to it.at }, now, 2).toSchedule)
    }

    @Test
    fun `choices resolve against the due date and read back`() {
        val zone = ZoneId.of("Asia/Tehran")
        val date = LocalDate.of(2024, 10, 16)
        val nine = LocalTime.of(9, 0)
        fun roundTrip(choice: ReminderChoice, time: LocalTime?): ReminderChoice =
            reminderChoiceOf(resolveReminder(choice, date, time, nine, zone), date, time, nine, zone)
        val six = LocalTime.of(18, 0)
        // With an 18:00 due time, at-due, an hour before and no reminder each read back as
        // themselves.
        for (choice in listOf(ReminderChoice.AtDue, ReminderChoice.Before(60), ReminderChoice.None)) assertEquals(choice, roundTrip(choice, six))
        assertEquals(ReminderChoice.AtTime(LocalTime.of(8, 30)), roundTrip(ReminderChoice.AtTime(LocalTime.of(8, 30)), null))
        // A date-only task reminds at the default time.
        assertEquals(date.atTime(nine).atZone(zone).toInstant(), resolveReminder(ReminderChoice.AtDue, date, null, nine, zone))
        assertEquals(null, resolveReminder(ReminderChoice.Before(10), null, null, nine, zone))

        val due = date.atTime(six).atZone(zone).toInstant()
        // Instants 601 seconds or 5 minutes before due, or 1 minute after it, read back as Exact.
        for (odd in listOf(due.minusSeconds(601), due.minusSeconds(300), due.plusSeconds(60))) {
            assertEquals(ReminderChoice.Exact(odd), reminderChoiceOf(odd, date, six, nine, zone))
        }
        assertEquals(ReminderChoice.Exact(due), reminderChoiceOf(due, null, null, nine, zone))
    }
}
