/*
 * Drives the quick-add parser end to end. parseQuickText finds tokens in Persian input.
 * applyQuickParse turns them into dates, times, repeats, priority, list and inactive tokens.
 * quickAddDraft merges that result with the advanced sheet and the add mode. Every case uses the
 * fixed context below, so relative words resolve to known days.
 */
package ir.lorleria.app.core.quickparse

import ir.lorleria.app.core.reminder.ReminderChoice
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.RecurrenceKind
import ir.lorleria.app.domain.model.TaskPriority
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class QuickParseTest {
    private val zone = ZoneId.of("Asia/Tehran")

    // Wednesday 1403/07/25, 08:00 in Tehran.
    private val today = LocalDate.of(2024, 10, 16)
    private val ctx = ParseContext(
        Instant.parse("2024-10-16T04:30:00Z"), today, 3, zone, 6, setOf(5),
        listOf(QuickList("inbox", "صندوق", true), QuickList("home", "خانه", false)),
    )

    /**
     * Parses and applies in one step; rejected holds token ids the user turned off, and manual is
     * a recurrence chosen by hand, both weighed against the parsed tokens.
     */
    private fun apply(input: String, rejected: Set<String> = emptySet(), manual: Recurrence? = null) =
        applyQuickParse(input, parseQuickText(input, ctx), rejected, zone, manual)

    private fun at(date: LocalDate, hour: Int) = date.atTime(hour, 0).atZone(zone).toInstant()

    @Test
    fun `a Persian phrase becomes a task draft`() {
        val input = "خرید نان فردا ساعت ۵ عصر #خانه !!"
        val parsed = apply(input)
        // Applied tokens come back as date, time, priority, list, not in input order, since the
        // list tag precedes the priority marks in the text.
        assertEquals(listOf("فردا", "ساعت ۵ عصر", "!!", "#خانه"), parsed.applied.map { it.text })
        assertEquals(parsed.applied.map { it.start until it.end }, highlightRanges(parsed.applied))

        val draft = quickAddDraft(input, QuickAddMode.INBOX, today, parsed = parsed, zone = zone)
        assertEquals("خرید نان", draft.title)
        // Tomorrow at 5 in the afternoon gives a due instant of 17:00 the next day, while dueDate
        // stays null once a time is set.
        assertEquals(at(today.plusDays(1), 17), draft.dueAt)
        assertNull(draft.dueDate)
        assertEquals(TaskPriority.HIGH, draft.priority)
        assertEquals("home", draft.listId)
    }

    @Test
    fun `repeats anchor on the date kept by the selection`() {
        val weekly = apply("ورزش هر هفته از شنبه آینده")
        // Every week from next Saturday: the due date is the coming Saturday, three days on, and
        // the repeat uses ISO weekday 6 for Saturday.
        assertEquals(LocalDate.of(2024, 10, 19), weekly.dueDate)
        assertEquals(Recurrence(RecurrenceKind.WEEKLY, 1, listOf(6)), weekly.recurrence)
        // Day after tomorrow is 1403/07/27.
        assertEquals(27, apply("قبض هر ماه پس فردا").recurrence?.monthDay)
        // Saturday, Monday and Tuesday joined by «و» give ISO weekdays 6, 1 and 2 in spoken order.
        assertEquals(listOf(6, 1, 2), apply("هر شنبه و دوشنبه و سه شنبه").recurrence?.weekdays)
        // Only a weekday joined straight after the last one repeats; «برو» merely ends in «و».
        assertEquals(listOf(6), apply("هر شنبه برو دوشنبه").recurrence?.weekdays)
    }

    @Test
    fun `dates resolve from words, Jalali month names and numbers`() {
        fun date(input: String) = apply(input).dueDate
        assertEquals(today.plusDays(3), date("سه روز بعد"))
        assertEquals(LocalDate.of(2024, 10, 18), date("جمعه"))
        // This Monday resolves inside the current week, which here is two days in the past.
        assertEquals(LocalDate.of(2024, 10, 14), date("این دوشنبه"))
        // «بعد از ظهر» is the afternoon, not next week.
        assertEquals(LocalDate.of(2024, 10, 17), apply("پنجشنبه بعد از ظهر").dueAtDate)
        // A day already past this Jalali year rolls over to the next one.
        assertEquals(LocalDate.of(2025, 3, 30), date("۱۰ فروردین"))
        // The last day of Esfand has not passed yet, so it stays in the current Jalali year.
        assertEquals(LocalDate.of(2025, 3, 20), date("۳۰ اسفند"))
        assertEquals(LocalDate.of(2024, 3, 20), date("۱۴۰۳/۰۱/۰۱"))
        assertEquals(LocalDate.of(2025, 6, 5), date("2025-06-05"))
        assertNull(date("2025-02-30"))
    }

    @Test
    fun `times resolve alone, with a date and at midnight`() {
        assertEquals(at(today, 17), apply("ساعت ۵").dueAt)
        assertEquals(at(today.plusDays(1), 7), apply("ساعت ۷ صبح فردا").dueAt)
        assertEquals(at(today.plusDays(1), 0), apply("ساعت ۱۲ شب").dueAt)
        assertEquals(at(today, 20).plusSeconds(1800), apply("۲۰:۳۰").dueAt)
        assertEquals(today, apply("ساعت ۵").dueAtDate)
        // Hour 25 overflows into the next day: 25:30 on today is 01:30 tomorrow.
        assertEquals(at(today.plusDays(1), 1).plusSeconds(1800), instantForLocalTime(today, 25, 30, zone))
    }

    @Test
    fun `conflicts, repeats and rejections deactivate tokens`() {
        val clash = apply("جلسه فردا جمعه")
        // Tomorrow here is Thursday, which contradicts Friday, so both date tokens turn inactive
        // and neither sets a date.
        assertNull(clash.dueDate)
        assertEquals(listOf(InactiveReason.CONFLICT, InactiveReason.CONFLICT), clash.inactive.map { it.reason })
        assertEquals("جلسه فردا جمعه", clash.title)

        val repeating = apply("ورزش هر روز ساعت ۷ صبح")
        assertNull(repeating.dueAt)
        // A daily repeat with a time of day: only the time token becomes inactive, so no due
        // instant is set.
        assertEquals(InactiveReason.TIME_WITH_RECURRENCE, repeating.inactive.single().reason)

        val manual = Recurrence(RecurrenceKind.DAILY, 2)
        val overridden = apply("ورزش هر هفته", manual = manual)
        assertEquals(manual, overridden.recurrence)
        assertEquals(InactiveReason.MANUAL_RECURRENCE, overridden.inactive.single().reason)

        val important = parseQuickText("کار مهم", ctx).single()
        // Rejecting the one token found in «کار مهم» drops its priority and leaves the word in the
        // title.
        val rejected = apply("کار مهم", setOf(important.id))
        assertNull(rejected.priority)
        assertEquals("کار مهم", rejected.title)
        // A title made only of tokens falls back to the raw input.
        assertEquals("فردا", apply(" فردا ").title)
    }

    @Test
    fun `the draft takes the sheet first, then the parse, then the mode`() {
        val parsed = apply("گزارش فردا ساعت ۹ صبح")
        val sheet = QuickAdvanced(" یادداشت ", true, today.plusDays(5), false, null, TaskPriority.LOW, null, ReminderChoice.Before(10))
        val draft = quickAddDraft("گزارش", QuickAddMode.LIST, today, "home", parsed = parsed, advanced = sheet, zone = zone)
        // The sheet's date, five days on, replaces the parsed tomorrow, but the parsed 09:00 time
        // still applies to it.
        assertEquals(at(today.plusDays(5), 9), draft.dueAt)
        assertEquals(at(today.plusDays(5), 9).minusSeconds(600), draft.remindAt)
        assertEquals("یادداشت", draft.notes)
        assertEquals(TaskPriority.LOW to "home", draft.priority to draft.listId)

        assertEquals(today, quickAddDraft("کار", QuickAddMode.TODAY, today, zone = zone).dueDate)
        assertNull(quickAddDraft("کار", QuickAddMode.INBOX, today, zone = zone).dueDate)
        val repeat = quickAddDraft("کار", QuickAddMode.INBOX, today, manualRecurrence = Recurrence(RecurrenceKind.DAILY), zone = zone)
        assertEquals(today to null, repeat.dueDate to repeat.dueAt)
    }

    @Test
    fun `normalization folds Arabic letters, digits and spacing`() {
        // Arabic kaf and yeh fold to their Persian forms, the zero-width non-joiner becomes a
        // space, space runs collapse, ends are trimmed, and Persian or Arabic-Indic digits become
        // ASCII.
        assertEquals("کتاب ی 12", normalizePhrase("  كتاب\u200C   ي ۱٢ "))
        val mapped = normalizeWithMap("a  ب")
        assertEquals("a ب", mapped.text)
        // starts maps each output index to its input index: the ب at output 2 sat at input 3,
        // after the dropped second space.
        assertEquals(3, mapped.starts[2])
    }
}
