/*
 * Turns authentication errors into user-facing text. Local validation errors map directly to
 * string resources. API failures are sorted first by ApiFailure subtype and then by their server
 * code string, falling back to generic, validation, session or server text. The composable
 * wrappers resolve the id with stringResource, and only the OTP resend wait message is formatted
 * with an argument.
 */
package ir.lorleria.app.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.data.remote.ApiFailure

/**
 * Maps an [AuthError] to a string resource.
 */
fun authErrorMessage(error: AuthError): Int = when (error) {
    // EmptyPhone and InvalidPhone both resolve to auth_error_phone.
    AuthError.EmptyPhone -> R.string.auth_error_phone
    AuthError.InvalidPhone -> R.string.auth_error_phone
    AuthError.InvalidEmail -> R.string.auth_error_email
    AuthError.EmptyPassword -> R.string.auth_error_password_empty
    AuthError.EmptyCode -> R.string.auth_error_code
    AuthError.ShortPassword -> R.string.auth_error_password_short
    AuthError.PasswordMismatch -> R.string.auth_error_password_mismatch
    AuthError.NameTooLong -> R.string.auth_error_name
    AuthError.TermsRequired -> R.string.auth_error_terms
    is AuthError.Api -> apiAuthErrorMessage(error.failure)
}

/**
 * Api errors bypass authErrorMessage here so that a rate-limited OTP resend can show its wait
 * time; other errors use the plain id lookup.
 */
@Composable
fun authErrorText(error: AuthError): String = if (error is AuthError.Api) {
    apiAuthErrorText(error.failure)
} else {
    stringResource(authErrorMessage(error))
}

/**
 * The wait message needs all three conditions; any other RateLimited failure falls through to
 * auth_error_rate_limited.
 */
@Composable
fun apiAuthErrorText(failure: ApiFailure): String = if (
    failure is ApiFailure.RateLimited &&
    failure.code == "OTP_RESEND_TOO_SOON" &&
    failure.retryAfterSeconds != null
) {
    stringResource(
        R.string.auth_error_otp_resend_wait,
        PersianDigits.digits(failure.retryAfterSeconds.toInt()),
    )
} else {
    stringResource(apiAuthErrorMessage(failure))
}

fun apiAuthErrorMessage(failure: ApiFailure): Int = when (failure) {
    is ApiFailure.Unauthorized -> unauthorizedMessage(failure.code)
    is ApiFailure.NotFound -> if (failure.code == "LEGACY_AUTH_DISABLED") {
        R.string.auth_error_legacy_disabled
    } else {
        R.string.auth_error_generic
    }
    is ApiFailure.Conflict -> conflictMessage(failure.code)
    is ApiFailure.Validation -> validationMessage(failure)
    is ApiFailure.Unknown -> unknownMessage(failure.code)
    is ApiFailure.Server -> serverMessage(failure.code)
    is ApiFailure.Network -> R.string.auth_error_network
    is ApiFailure.RateLimited -> R.string.auth_error_rate_limited
    else -> R.string.auth_error_generic
}

/**
 * Unrecognized or null codes fall back to the session message.
 */
private fun unauthorizedMessage(code: String?): Int = when (code) {
    "INVALID_CREDENTIALS" -> R.string.auth_error_invalid_credentials
    "LEGACY_AUTH_DISABLED" -> R.string.auth_error_legacy_disabled
    "PASSWORD_NOT_SET" -> R.string.auth_error_password_not_set
    else -> R.string.auth_error_session
}

private fun conflictMessage(code: String?): Int = when (code) {
    "PHONE_TAKEN" -> R.string.auth_error_phone_taken
    "EMAIL_TAKEN" -> R.string.auth_error_email_taken
    else -> R.string.auth_error_validation
}

/**
 * The terms check runs before the mobile check, so a failure carrying both codes, at top level or
 * in any field error, shows the terms message.
 */
private fun validationMessage(failure: ApiFailure.Validation): Int = when {
    failure.code == "TERMS_ACCEPTANCE_REQUIRED" ||
        failure.fieldErrors.any { it.code == "TERMS_ACCEPTANCE_REQUIRED" } ->
        R.string.auth_error_terms_required
    failure.code == "INVALID_IRANIAN_MOBILE" ||
        failure.fieldErrors.any { it.code == "INVALID_IRANIAN_MOBILE" } ->
        R.string.auth_error_phone
    else -> R.string.auth_error_validation
}

/**
 * Three challenge-related codes share one message, and any other code, including null, gets
 * generic text.
 */
private fun unknownMessage(code: String?): Int = when (code) {
    "INVALID_OTP_CODE" -> R.string.auth_error_otp_code
    "INVALID_OTP_PROOF", "INVALID_OTP_CHALLENGE", "OTP_POW_INVALID" -> R.string.auth_error_otp_challenge
    "PASSWORD_NOT_SET" -> R.string.auth_error_password_not_set
    else -> R.string.auth_error_generic
}

private fun serverMessage(code: String?): Int = when (code) {
    "OTP_TEMPORARILY_UNAVAILABLE" -> R.string.auth_error_otp_unavailable
    else -> R.string.auth_error_server
}
