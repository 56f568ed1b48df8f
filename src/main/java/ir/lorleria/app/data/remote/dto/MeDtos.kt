package ir.lorleria.app.data.remote.dto

import ir.lorleria.app.data.local.entity.SettingsEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.PlanState
import ir.lorleria.app.domain.model.UserSettings
import java.time.Instant
import kotlinx.serialization.Serializable

/**
 * Only newPassword is required; every other field defaults to null and may be left out.
 */
@Serializable
data class ChangePasswordRequest(
    val newPassword: String,
    val currentPassword: String? = null,
    val otpChallengeId: String? = null,
    val refreshToken: String? = null,
)

@Serializable
data class ChangePhoneRequest(val otpChallengeId: String, val refreshToken: String?)

@Serializable
data class DeactivateAccountRequest(val password: String?, val otpChallengeId: String?)

@Serializable
data class FeedbackRequest(val message: String)

/** The account and its settings; days count `0`=Sunday … `6`=Saturday, instants are ISO-8601. */
@Serializable
data class SettingsResponse(
    val userId: String,
    val email: String? = null,
    val phone: String? = null,
    val name: String? = null,
    val theme: String,
    val timezone: String,
    val weekStartsOn: Int,
    val weekendDays: List<Int>,
    val onboardingSeenAt: String? = null,
    val updatedAt: String,
) {
    fun toDomain(): UserSettings = SettingsEntity(
        id = userId, email = email, phone = phone, name = name, theme = theme, timezone = timezone,
        weekStartsOn = weekStartsOn, weekendDays = weekendDays.joinToString(","),
        onboardingSeenAt = onboardingSeenAt, updatedAt = updatedAt,
    ).toDomain()
}

/** The account's plan (`free` or `plus`); a null limit means none. */
@Serializable
data class PlanResponse(
    val plan: String,
    val plusUntil: String? = null,
    val maxLists: Int? = null,
    val statsDays: Int? = null,
    val features: List<String>,
) {
    /**
     * plusUntil is parsed as an ISO instant when present. features become a set, so duplicate
     * names fold into one. now is passed to PlanState unchanged.
     */
    fun toDomain(now: Instant): PlanState =
        PlanState(plan, plusUntil?.let(Instant::parse), maxLists, statsDays, features.toSet(), now)
}
