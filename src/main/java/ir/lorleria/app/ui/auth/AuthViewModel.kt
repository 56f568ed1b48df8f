/*
 * Drives the sign-in screens from a single AuthUiState flow. Each submit method checks its input
 * locally and either refuses with an AuthError or starts one SessionManager call through call, and
 * the reply either moves the step on or is stored as an Api error. The phone step stores the
 * normalized number that resendCode reuses, and sendCode keeps the OTP challenge that submitCode
 * needs. Whenever the session turns SignedIn, the state goes back to its defaults.
 */
package ir.lorleria.app.ui.auth

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.core.phone.IranianMobile
import ir.lorleria.app.data.auth.OtpVerifyResult
import ir.lorleria.app.data.auth.SessionManager
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.remote.ApiFailure
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.dto.OtpChallenge
import ir.lorleria.app.data.remote.dto.OtpPurpose
import java.time.Clock
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The sign-in steps, in the order [AuthFlow] shows them. */
enum class AuthStep { Phone, Code, Signup, Password, Email, Forgot }

/** What the user is told when a step is refused. */
sealed interface AuthError {
    data object EmptyPhone : AuthError
    data object InvalidPhone : AuthError
    data object InvalidEmail : AuthError
    data object EmptyPassword : AuthError
    data object EmptyCode : AuthError
    data object ShortPassword : AuthError
    data object PasswordMismatch : AuthError
    data object NameTooLong : AuthError
    data object TermsRequired : AuthError
    data class Api(val failure: ApiFailure) : AuthError
}

data class AuthUiState(
    val step: AuthStep = AuthStep.Phone,
    val phone: String = "",
    val phoneE164: String? = null,
    val error: AuthError? = null,
    val submitting: Boolean = false,
    val challenge: OtpChallenge? = null,
    val resendAvailableAtMs: Long? = null,
    val resetSent: Boolean = false,
)

/**
 * Sign-in, sign-up and the session-expired login over [SessionManager]. A successful sign-in moves
 * [sessionState] to SignedIn, which takes the root away from the auth flow.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val session: SessionManager,
    private val clock: Clock,
) : ViewModel() {
    private val _ui = MutableStateFlow(AuthUiState())
    val ui: StateFlow<AuthUiState> = _ui.asStateFlow()

    val sessionState: StateFlow<SessionState> = session.state

    init {
        // The view model outlives a session: after a sign-out the flow starts again at the phone number.
        viewModelScope.launch { session.state.collect { if (it is SessionState.SignedIn) _ui.value = AuthUiState() } }
    }

    /**
     * Changing step clears the error and the reset notice but keeps the phone number and the
     * challenge.
     */
    fun goTo(step: AuthStep) = _ui.update { it.copy(step = step, error = null, resetSent = false) }

    /**
     * With the challenge dropped, submitCode does nothing until a new code is requested.
     */
    fun backToPhone() = _ui.update { it.copy(step = AuthStep.Phone, challenge = null, error = null) }

    /** Leaves the account-closed notice. */
    fun dismissClosed() = session.acknowledgeClosed()

    fun submitPhone(phone: String) {
        // An unusable number has already been refused inside checkPhone.
        val e164 = checkPhone(phone) ?: return
        _ui.update { it.copy(phone = phone, phoneE164 = e164) }
        sendCode(e164)
    }

    fun resendCode() {
        // Does nothing before a number has been accepted by submitPhone or loginPassword.
        _ui.value.phoneE164?.let(::sendCode)
    }

    fun submitCode(code: String) {
        // Without a challenge from sendCode there is nothing to verify, so the call is skipped
        // silently.
        val challenge = _ui.value.challenge ?: return
        if (code.isBlank()) return refuse(AuthError.EmptyCode)
        call {
            when (val result = session.verifyOtp(challenge.challengeId, code)) {
                is OtpVerifyResult.Failure -> refuse(AuthError.Api(result.failure))
                // A known account is signed in now; a new one still needs its name and the terms.
                is OtpVerifyResult.Session -> if (result.needsSignup) _ui.update { it.copy(step = AuthStep.Signup) }
                OtpVerifyResult.Proof -> Unit
            }
        }
    }

    fun submitSignup(name: String, acceptedTerms: Boolean) {
        // The length is checked after trimming, so surrounding spaces do not count toward the 80
        // characters.
        if (name.trim().length > MAX_NAME_LENGTH) return refuse(AuthError.NameTooLong)
        if (!acceptedTerms) return refuse(AuthError.TermsRequired)
        // acceptTerms can be passed as true because the line above has already refused the
        // unchecked case.
        call { settle(session.completeSignup(name.trim(), acceptTerms = true)) }
    }

    fun loginPassword(phone: String, password: String) {
        val e164 = checkPhone(phone) ?: return
        if (password.isEmpty()) return refuse(AuthError.EmptyPassword)
        // The number is stored before the call, so a later switch to the code flow can reuse it.
        _ui.update { it.copy(phone = phone, phoneE164 = e164) }
        call { settle(session.loginWithPassword(e164, password)) }
    }

    fun loginEmail(email: String, password: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) return refuse(AuthError.InvalidEmail)
        if (password.isEmpty()) return refuse(AuthError.EmptyPassword)
        call { settle(session.loginWithEmail(email.trim(), password)) }
    }

    fun requestPasswordReset(email: String) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) return refuse(AuthError.InvalidEmail)
        call {
            val result = session.requestPasswordReset(email.trim())
            // resetSent is set only on success; call cleared it when the request started.
            if (settle(result)) _ui.update { it.copy(resetSent = true) }
        }
    }

    /** The number in E.164 form, or null after refusing it. */
    private fun checkPhone(phone: String): String? {
        val e164 = IranianMobile.normalize(phone)
        // Blank input gets EmptyPhone and any other unparseable input gets InvalidPhone; null is
        // returned in both cases.
        if (e164 == null) refuse(if (phone.isBlank()) AuthError.EmptyPhone else AuthError.InvalidPhone)
        return e164
    }

    private fun sendCode(e164: String) = call {
        when (val result = session.requestOtp(e164, OtpPurpose.LOGIN)) {
            is ApiResult.Failure -> refuse(AuthError.Api(result.failure))
            is ApiResult.Success -> _ui.update {
                // The resend time is the current time plus resendAfter seconds, e.g. a clock at
                // 1_000_000 ms and resendAfter 60 give 1_060_000.
                it.copy(
                    step = AuthStep.Code,
                    challenge = result.value,
                    resendAvailableAtMs = clock.millis() + result.value.resendAfter * MILLIS_PER_SECOND,
                )
            }
        }
    }

    /** True on success; a failure is shown. */
    private fun settle(result: ApiResult<Unit>): Boolean {
        if (result is ApiResult.Failure) refuse(AuthError.Api(result.failure))
        return result is ApiResult.Success
    }

    private fun refuse(error: AuthError) = _ui.update { it.copy(error = error) }

    /** Runs one server call at a time, with [AuthUiState.submitting] set while it runs. */
    private fun call(block: suspend () -> Unit) {
        // A second submit while one is running is dropped, not queued.
        if (_ui.value.submitting) return
        // Starting a call clears the previous error and the reset notice.
        _ui.update { it.copy(submitting = true, error = null, resetSent = false) }
        viewModelScope.launch {
            try {
                block()
            } finally {
                // submitting is cleared in finally, so a failing or cancelled block still frees
                // the form.
                _ui.update { it.copy(submitting = false) }
            }
        }
    }

    private companion object {
        const val MAX_NAME_LENGTH = 80
        const val MILLIS_PER_SECOND = 1_000L
    }
}
