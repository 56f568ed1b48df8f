package ir.lorleria.app.ui.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lorleria.app.data.sync.SyncCoordinator
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Exposes the [SyncCoordinator] status and issues as a single [SyncUiState].
 */
class SyncViewModel @Inject constructor(
    private val coordinator: SyncCoordinator,
) : ViewModel() {

    // WhileSubscribed so the collection stops shortly after the last subscriber goes away.
    val state: StateFlow<SyncUiState> = combine(coordinator.status, coordinator.issues) { status, issues ->
        SyncUiState(status, issues)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), SyncUiState())

    /** Acknowledges all sync issues. */
    fun acknowledge() {
        // Launched in viewModelScope so callers need not suspend, and the acknowledgement is
        // cancelled if the ViewModel is cleared first.
        viewModelScope.launch { coordinator.acknowledgeAll() }
    }

    private companion object {
        /**
         * After the last subscriber leaves, upstream keeps collecting for 5 s; resubscribing
         * within that window reuses the current state.
         */
        const val STOP_TIMEOUT_MILLIS = 5_000L
    }
}
