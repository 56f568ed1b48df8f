package ir.lorleria.app.core.quickparse

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

private const val HOURS_PER_DAY = 24
private const val SECONDS_PER_MINUTE = 60L
private const val MINUTES_PER_HOUR = 60L

/**
 * Resolves a local wall-clock time to an [Instant] in [zone]. A time inside a DST spring-forward
 * gap resolves to the instant where the gap ends.
 */
public fun instantForLocalTime(date: LocalDate, hour: Int, minute: Int, zone: ZoneId): Instant {
    // `LocalTime` cannot represent an hour of 24 or more, so such a time is computed as minutes
    // past midnight of the following calendar date, using that date's zone-aware start of day.
    if (hour >= HOURS_PER_DAY) {
        // The hours past 24 and the minute are added, so hour 25 lands an hour after hour 24.
        return date.plusDays(1)
            .atStartOfDay(zone)
            .toInstant()
            .plusSeconds(((hour - HOURS_PER_DAY) * MINUTES_PER_HOUR + minute) * SECONDS_PER_MINUTE)
    }
    val localDateTime = LocalDateTime.of(date, LocalTime.of(hour, minute))
    val transition = zone.rules.getTransition(localDateTime)
    if (transition != null && transition.isGap) {
        return transition.instant
    }
    // In a fall-back overlap atZone keeps the earlier offset, the first of the repeated times.
    return localDateTime.atZone(zone).toInstant()
}
