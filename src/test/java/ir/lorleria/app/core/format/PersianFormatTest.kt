/*
 * Tests the Jalali calendar, the Persian date formatter in Tehran time, digit conversion and the
 * hour-based greeting. The formatter is built from labels for 12 months and 7 weekdays, from
 * Saturday to Friday. Conversions are checked at the year start, at a leap Esfand's 30th day, and
 * on a day that does not exist. Formatting turns every digit into its Persian form, and an instant
 * is shifted into the zone before it is read.
 */
package ir.lorleria.app.core.format

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class PersianFormatTest {
    private val zone = ZoneId.of("Asia/Tehran")
    private val formatter = PersianDateFormatter(
        JalaliLabels(
            listOf("فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"),
            listOf("شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"),
        ),
        zone,
    )

    @Test
    fun `Gregorian and Jalali dates convert both ways`() {
        // 1 Farvardin 1403 falls on 20 March 2024; 16 October is 25 Mehr.
        assertEquals(JalaliDate(1403, 1, 1), JalaliCalendar.fromGregorian(LocalDate.of(2024, 3, 20)))
        assertEquals(JalaliDate(1403, 7, 25), JalaliCalendar.fromGregorian(LocalDate.of(2024, 10, 16)))
        assertEquals(LocalDate.of(2025, 3, 20), JalaliCalendar.toGregorian(JalaliDate(1403, 12, 30)))
        // Months 1–6 have 31 days and 7–11 have 30; Esfand has 30 days in leap 1403 and 29 in
        // 1404.
        assertEquals(listOf(31, 30, 30, 29), listOf(JalaliCalendar.monthLength(1403, 6), JalaliCalendar.monthLength(1403, 7),
            JalaliCalendar.monthLength(1403, 12), JalaliCalendar.monthLength(1404, 12)))
        // 1404 is not a leap year, so its Esfand has no 30th.
        assertThrows(IllegalArgumentException::class.java) { JalaliCalendar.toGregorian(JalaliDate(1404, 12, 30)) }
    }

    @Test
    fun `dates and times read in Persian`() {
        val day = LocalDate.of(2024, 10, 16)
        // One expected string per DateStyle, in its declaration order.
        assertEquals(
            listOf("چهارشنبه ۲۵ مهر", "چهارشنبه ۲۵ مهر ۱۴۰۳", "۲۵ مهر", "مهر ۱۴۰۳", "۲۵/۷"),
            DateStyle.entries.map { formatter.format(day, it) },
        )
        // 21:00 UTC is already the next day in Tehran.
        assertEquals("۲۶ مهر", formatter.format(Instant.parse("2024-10-16T21:00:00Z")))
        // 05:35 UTC plus Tehran's 3:30 offset gives 09:05.
        assertEquals("۰۹:۰۵", formatter.formatTime(Instant.parse("2024-10-16T05:35:00Z")))
        assertEquals("جمعه", formatter.format(LocalDate.of(2024, 10, 18), DateStyle.Chip).substringBefore(' '))
    }

    @Test
    fun `numbers take Persian digits`() {
        assertEquals("۱۲:۰۵", PersianDigits.digits("12:05"))
        // The result starts with a left-to-right mark and a real minus sign, and groups thousands
        // with the Persian separator.
        assertEquals("\u200E\u2212۱٬۲۳۴٬۵۶۷", PersianDigits.number(-1234567))
        // Rounds to one decimal: 4.66 gives 4.7, and 3.04 gives 3.0, whose trailing zero is
        // dropped.
        assertEquals("۴٫۷", PersianDigits.decimal(4.66))
        assertEquals("۳", PersianDigits.decimal(3.04))
    }

    @Test
    fun `the greeting follows the hour`() {
        fun greeting(hour: Int, minute: Int = 0) =
            greetingFor(LocalDate.of(2024, 10, 16).atTime(hour, minute).atZone(zone).toInstant(), zone)
        // 04:59 still counts as evening. Morning begins by 05:00, the day greeting by 11:00 and
        // evening by 18:00.
        assertEquals(
            listOf(Greeting.EVENING, Greeting.MORNING, Greeting.DAY, Greeting.EVENING),
            listOf(greeting(4, 59), greeting(5), greeting(11), greeting(18)),
        )
    }
}
