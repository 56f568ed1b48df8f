package ir.lorleria.app.domain.model

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** The zone used when the settings hold no valid time zone. */
val DEFAULT_TIME_ZONE: ZoneId = ZoneId.of("Asia/Tehran")

/** The most recent [weekStart] day on or before this date. */
fun LocalDate.startOfWeek(weekStart: DayOfWeek): LocalDate =
    with(TemporalAdjusters.previousOrSame(weekStart))

/** The [ZoneId] to use for interpreting day boundaries. Falls back to the default on a bad id. */
fun UserSettings.zone(): ZoneId =
    runCatching { ZoneId.of(timezone) }.getOrDefault(DEFAULT_TIME_ZONE)
