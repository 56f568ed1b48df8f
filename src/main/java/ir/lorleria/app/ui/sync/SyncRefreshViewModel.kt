/*
 * Runs one pull-to-refresh at a time. It asks the scheduler for an immediate sync, then watches
 * the coordinator's status and keeps refreshing true while that sync is running. A further refresh
 * call while one is running is ignored.
 */
package ir.lorleria.app.ui.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lorleria.app.data.sync.SyncCoordinator
import ir.lorleria.app.data.sync.SyncScheduler
import ir.lorleria.app.data.sync.SyncStatus
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Pull to refresh on the tabs: asks for a sync now and shows the spinner until that sync ends, or
 * briefly when none starts (offline).
 */
class SyncRefreshViewModel @Inject constructor(
    private val scheduler: SyncScheduler,
    private val coordinator: SyncCoordinator,
) : ViewModel() {
    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    fun refresh() {
        if (_refreshing.value) return
        _refreshing.value = true
        scheduler.syncNow()
        viewModelScope.launch {
            // This waits at most three seconds for the sync to begin. Without this first wait, a
            // non-syncing status seen before the requested sync starts could end the refresh at
            // once.
            withTimeoutOrNull(START_TIMEOUT_MILLIS) { coordinator.status.first { it == SyncStatus.Syncing } }
            // This step is reached after the timeout too. When offline, the spinner stays for
            // about three seconds and then clears on the next non-syncing status.
            coordinator.status.first { it != SyncStatus.Syncing }
            _refreshing.value = false
        }
    }

    private companion object {
        const val START_TIMEOUT_MILLIS = 3_000L
    }
}
