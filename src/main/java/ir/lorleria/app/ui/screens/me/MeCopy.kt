/*
 * Turns an ApiFailure into text for the account screens. meErrorMessage picks a string resource id
 * by failure type and hands the Unknown, Validation and Server cases to private helpers that
 * inspect the failure's code. meErrorText resolves that id inside composition. Only one
 * rate-limited case skips the id mapping, so that its message can include the retry delay.
 */
package ir.lorleria.app.ui.screens.me

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.data.remote.ApiFailure

/** Maps a failure to an account-scoped message. */
@StringRes
fun meErrorMessage(failure: ApiFailure): Int = when (failure) {
    is ApiFailure.Unknown -> unknownMessage(failure.code)
    is ApiFailure.Validation -> validationMessage(failure)
    is ApiFailure.Conflict -> if (failure.code == "PHONE_TAKEN") {
        // Conflict codes other than PHONE_TAKEN, including a null code, fall back to the account
        // validation message.
        R.string.auth_error_phone_taken
    } else {
        R.string.me_error_validation
    }
    is ApiFailure.Network -> R.string.me_error_network
    is ApiFailure.Server -> serverMessage(failure.code)
    is ApiFailure.RateLimited -> R.string.me_error_rate_limited
    is ApiFailure.Unauthorized -> R.string.auth_error_session
    else -> R.string.me_error_generic
}

/**
 * A null or unlisted code ends on the validation message, not the generic one.
 */
@StringRes
private fun unknownMessage(code: String?): Int = when (code) {
    "OTP_POW_INVALID" -> R.string.auth_error_otp_challenge
    "INVALID_OTP_CODE" -> R.string.auth_error_otp_code
    "INVALID_PASSWORD" -> R.string.me_password_invalid
    "PASSWORD_NOT_SET" -> R.string.auth_error_password_not_set
    "INVALID_OTP_CHALLENGE", "INVALID_OTP_PROOF" -> R.string.auth_error_otp_challenge
    else -> R.string.me_error_validation
}

@StringRes
private fun validationMessage(failure: ApiFailure.Validation): Int = when {
    failure.code == "INVALID_IRANIAN_MOBILE" -> R.string.auth_error_phone
    // The phone error also applies when only a field-level error carries the code, whatever the
    // top-level code is.
    failure.fieldErrors.any { it.code == "INVALID_IRANIAN_MOBILE" } ->
        R.string.auth_error_phone
    failure.code == "TERMS_ACCEPTANCE_REQUIRED" ->
        R.string.auth_error_terms_required
    else -> R.string.me_error_validation
}

@StringRes
private fun serverMessage(code: String?): Int = if (code == "OTP_TEMPORARILY_UNAVAILABLE") {
    R.string.auth_error_otp_unavailable
} else {
    R.string.me_error_server
}

/** Localised text for the retry-after-bearing blocks, else the message. */
@Composable
fun meErrorText(failure: ApiFailure): String = if (
    failure is ApiFailure.RateLimited &&
    failure.code == "OTP_RESEND_TOO_SOON" &&
    failure.retryAfterSeconds != null
) {
    // With retryAfterSeconds of 45, PersianDigits.digits(45) fills the wait template.
    stringResource(
        R.string.auth_error_otp_resend_wait,
        PersianDigits.digits(failure.retryAfterSeconds.toInt()),
    )
} else {
    stringResource(meErrorMessage(failure))
}
