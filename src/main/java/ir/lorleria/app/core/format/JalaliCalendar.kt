package ir.lorleria.app.core.format

import android.icu.util.Calendar
import android.icu.util.TimeZone
import android.icu.util.ULocale
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Converts between Gregorian and Jalali (Persian) dates using ICU's Persian calendar.
 * The calendar is always constructed with the `UTC` zone, so whole days map to whole days.
 */
object JalaliCalendar {
    private val locale = ULocale.forLanguageTag("fa-IR-u-ca-persian")

    private fun calendar(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), locale)

    fun fromGregorian(date: LocalDate): JalaliDate {
        val cal = calendar()
        // Midnight UTC matches the calendar's UTC zone, so the Jalali fields read back describe
        // this same civil day.
        cal.timeInMillis = date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        return JalaliDate(
            year = cal.get(Calendar.YEAR),
            month = cal.get(Calendar.MONTH) + 1,
            day = cal.get(Calendar.DATE),
        )
    }

    /** Throws on a day the month doesn't have (non-lenient). */
    fun toGregorian(date: JalaliDate): LocalDate {
        val cal = calendar()
        cal.isLenient = false
        // Clearing drops the current time, so unset fields start at zero instead of now.
        cal.clear()
        cal.set(Calendar.YEAR, date.year)
        // ICU months are zero-based; JalaliDate months run from 1 to 12.
        cal.set(Calendar.MONTH, date.month - 1)
        cal.set(Calendar.DATE, date.day)
        return Instant.ofEpochMilli(cal.timeInMillis).atZone(ZoneOffset.UTC).toLocalDate()
    }

    fun monthLength(
        year: Int,
        month: Int,
    ): Int {
        val cal = calendar()
        cal.clear()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month - 1)
        cal.set(Calendar.DATE, 1)
        // The actual maximum depends on the year set, so leap years give a longer last month.
        return cal.getActualMaximum(Calendar.DATE)
    }
}
