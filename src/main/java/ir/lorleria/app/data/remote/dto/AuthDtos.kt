package ir.lorleria.app.data.remote.dto

import kotlinx.serialization.Serializable

/** What an SMS code is for: signing in, proving account ownership, or claiming a new phone. */
@Serializable
enum class OtpPurpose { LOGIN, SENSITIVE, CHANGE_PHONE }

@Serializable
data class OtpRequest(val phone: String, val purpose: OtpPurpose)

/** An SMS code was sent; a new one may be asked for after [resendAfter] seconds. */
@Serializable
data class OtpChallenge(val challengeId: String, val resendAfter: Long)

@Serializable
data class OtpVerifyRequest(val challengeId: String, val code: String)

/** [session] for a sign-in code; null for the other purposes, where the challenge is now a proof. */
@Serializable
data class OtpVerifyResponse(val session: SessionResponse? = null)

/** Tokens of a session; [needsSignup] for a new account that still needs a name and the terms. */
@Serializable
data class SessionResponse(
    val accessToken: String,
    val refreshToken: String,
    val userId: String,
    val needsSignup: Boolean = false,
)

@Serializable
data class SignupRequest(val name: String, val acceptTerms: Boolean)

@Serializable
data class PasswordLoginRequest(val phone: String, val password: String)

@Serializable
data class EmailLoginRequest(val email: String, val password: String)

@Serializable
data class PasswordResetRequest(val email: String)

@Serializable
data class RefreshRequest(val refreshToken: String)

/** The error envelope of every refused request. */
@Serializable
data class ErrorResponse(
    val code: String? = null,
    val message: String? = null,
    val fieldErrors: List<FieldErrorDto> = emptyList(),
)

@Serializable
data class FieldErrorDto(val field: String, val code: String)
