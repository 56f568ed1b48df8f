package ir.lorleria.app.core.format

import java.time.LocalDate

enum class Greeting { MORNING, DAY, EVENING }

/** A Jalali (Persian) calendar date; [month] runs 1..12. */
data class JalaliDate(val year: Int, val month: Int, val day: Int)

/** Month names (Farvardin first) and weekday names (Saturday first). */
data class JalaliLabels(val months: List<String>, val weekdays: List<String>) {
    // java.time numbers Monday 1 … Sunday 7, so adding one and wrapping puts Saturday (6) at 0.
    fun weekdayOf(date: LocalDate): String = weekdays[(date.dayOfWeek.value + 1) % weekdays.size]
}

enum class DateStyle { Chip, Long, Medium, Month, Short }

enum class RelativeDay { Yesterday, Today, Tomorrow, Other }
