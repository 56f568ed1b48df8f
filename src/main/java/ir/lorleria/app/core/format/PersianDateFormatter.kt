/*
 * Turns instants and Gregorian dates into Jalali text with Persian digits. An instant is first
 * mapped to its calendar day in the formatter's zone, then converted by JalaliCalendar and joined
 * with month and weekday names from the labels in one of the DateStyle layouts. Times come out as
 * zero-padded 24-hour hour:minute. relativeDay compares two dates by their whole-day distance.
 */
package ir.lorleria.app.core.format

import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

private const val DAYS_PER_WEEK = 7

/**
 * Formats dates as Jalali dates with Persian digits; instants are read in [zone].
 */
class PersianDateFormatter(
    private val labels: JalaliLabels,
    val zone: ZoneId = DEFAULT_TIME_ZONE,
) {
    fun format(
        instant: Instant,
        style: DateStyle = DateStyle.Medium,
    ): String = format(localDate(instant), style)

    fun format(
        date: LocalDate,
        style: DateStyle = DateStyle.Medium,
    ): String {
        val jalali = JalaliCalendar.fromGregorian(date)
        val day = PersianDigits.digits(jalali.day)
        // Jalali months run 1–12, so subtracting one indexes the zero-based name list.
        val month = labels.months[jalali.month - 1]
        val year = PersianDigits.digits(jalali.year)
        val weekday = labels.weekdayOf(date)
        return when (style) {
            DateStyle.Chip -> "$weekday $day $month"
            DateStyle.Long -> "$weekday $day $month $year"
            DateStyle.Medium -> "$day $month"
            DateStyle.Month -> "$month $year"
            // Short gives day/month, so the 5th of month 7 shows as ۵/۷.
            DateStyle.Short -> "$day/${PersianDigits.digits(jalali.month)}"
        }
    }

    fun formatTime(instant: Instant): String {
        val time = instant.atZone(zone).toLocalTime()
        // Padding is done on ASCII digits before conversion, so 9:05 becomes ۰۹:۰۵.
        return PersianDigits.digits("%02d:%02d".format(time.hour, time.minute))
    }

    /** Which calendar day an instant falls on, under [zone]. */
    fun localDate(instant: Instant): LocalDate = instant.atZone(zone).toLocalDate()
}

/** Classifies [date] as yesterday, today, tomorrow or another day, relative to [today]. */
fun relativeDay(
    date: LocalDate,
    today: LocalDate,
): RelativeDay =
    when (ChronoUnit.DAYS.between(today, date)) {
        // A date two days after today gives 2 and lands in Other.
        1L -> RelativeDay.Tomorrow
        0L -> RelativeDay.Today
        -1L -> RelativeDay.Yesterday
        else -> RelativeDay.Other
    }
