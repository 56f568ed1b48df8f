package ir.lorleria.app.data.auth

import ir.lorleria.app.data.remote.ApiFailure
import kotlinx.coroutines.flow.StateFlow

/** Where the app stands with the account. */
sealed interface SessionState {
    /** The stored session is being read at start. */
    data object Restoring : SessionState

    /** No account on this device. */
    data object SignedOut : SessionState

    /** The session was lost (refresh refused); local data is kept for the next sign-in. */
    data object NeedsLogin : SessionState

    /** The account was closed on this device; shown until acknowledged. */
    data object Closed : SessionState

    data class SignedIn(val userId: String) : SessionState
}

/** The session state, for parts that only need to follow it. */
interface SessionGate {
    val state: StateFlow<SessionState>
}

/** Outcome of checking an SMS code. */
sealed interface OtpVerifyResult {
    /** A sign-in code: signed in, or (when [needsSignup]) waiting for the name and the terms. */
    data class Session(val needsSignup: Boolean) : OtpVerifyResult

    /** A code for another purpose: its challenge id is now a proof for the account call. */
    data object Proof : OtpVerifyResult

    data class Failure(val failure: ApiFailure) : OtpVerifyResult
}
