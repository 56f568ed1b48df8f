package ir.lorleria.app.data.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import ir.lorleria.app.data.auth.SessionGate
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.repository.SyncSignal
import java.time.Duration
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Enqueues [SyncWorker] as one unique chain: a run asked for while another runs is appended, so a
 * write made during a sync is pushed by the next run. Work waits for a network.
 */
@Singleton
class WorkSyncScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val signal: SyncSignal,
    private val connectivity: Connectivity,
    private val session: SessionGate,
    private val scope: CoroutineScope,
) : SyncScheduler {

    @OptIn(FlowPreview::class)
    override fun start() {
        // Writes in quick succession fold into one run.
        scope.launch { signal.requests.debounce(WRITE_DEBOUNCE_MILLIS).collect { syncNow() } }
        // Signing in and coming back online both sync.
        scope.launch {
            combine(connectivity.online, session.state) { online, state -> online && state is SessionState.SignedIn }
                .distinctUntilChanged()
                .collect { if (it) syncNow() }
        }
    }

    override fun syncNow() = enqueue(Duration.ZERO)

    override fun scheduleRetry(delay: Duration) = enqueue(delay)

    private fun enqueue(delay: Duration) {
        if (session.state.value !is SessionState.SignedIn) return
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setInitialDelay(delay)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
    }

    companion object {
        const val WORK_NAME = "sync"
        private const val WRITE_DEBOUNCE_MILLIS = 1_000L
    }
}
