package ir.lorleria.app.ui.screens.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.data.auth.SessionGate
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.repository.OnboardingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** [show]: the signed-in user has still to see the intro. */
data class OnboardingUiState(val show: Boolean = false)

/**
 * Drives the onboarding screen.
 *
 * [state] surfaces whether onboarding is still pending. [finish] asks the
 * repository to complete onboarding. On creation the view model retries a
 * pending completion stamp, and retries it again whenever the session
 * becomes signed in.
 */
@HiltViewModel
class OnboardingViewModel
@Inject
constructor(
    private val onboarding: OnboardingRepository,
    private val session: SessionGate,
) : ViewModel() {

    // Upstream stays active 5 s after the last subscriber leaves; until its first emission,
    // readers see OnboardingUiState() defaults.
    val state: StateFlow<OnboardingUiState> =
        onboarding.observePending()
            .map { OnboardingUiState(show = it) }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
                initialValue = OnboardingUiState(),
            )

    init {
        // Retry a previously unsent completion stamp when the view model is created.
        viewModelScope.launch { onboarding.retryStamp() }
        // And on every transition into the signed-in state.
        viewModelScope.launch {
            // Mapping to a Boolean before distinctUntilChanged means one SignedIn value replacing
            // another triggers no retry; only the first true or a false-to-true change does.
            session.state.map { it is SessionState.SignedIn }.distinctUntilChanged().collect { signedIn -> if (signedIn) onboarding.retryStamp() }
        }
    }

    /**
     * Completes onboarding through the repository.
     */
    fun finish() {
        // Tied to viewModelScope, so completion is cancelled if the view model is cleared first.
        viewModelScope.launch { onboarding.complete() }
    }

    /**
     * Acknowledges onboarding locally only.
     */
    fun finishLocally() {
        onboarding.acknowledgeLocally()
    }

    private companion object {
        /** Grace period for flow collection to keep upstream active after last subscriber stops. */
        const val STOP_TIMEOUT_MILLIS = 5_000L
    }
}
