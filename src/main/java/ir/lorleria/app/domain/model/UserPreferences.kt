package ir.lorleria.app.domain.model

import java.time.DayOfWeek
import java.time.Instant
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

/** The signed-in user's settings; [weekStartsOn] and [weekendDays] count `0`=Sunday … `6`=Saturday. */
data class UserSettings(
    val userId: String,
    val email: String?,
    val phone: String?,
    val name: String?,
    val theme: ThemePreference,
    val timezone: String,
    val weekStartsOn: Int,
    val weekendDays: Set<Int>,
    val onboardingSeenAt: Instant?,
    val updatedAt: Instant,
)

/** Stored by name. */
enum class ThemePreference { SYSTEM, LIGHT, DARK }

/** The account's plan and its limits; a null limit means none. */
data class PlanState(
    val plan: String,
    val plusUntil: Instant?,
    val maxLists: Int?,
    val statsDays: Int?,
    val features: Set<String>,
    val updatedAt: Instant,
)
