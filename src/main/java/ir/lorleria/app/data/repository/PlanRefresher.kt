package ir.lorleria.app.data.repository

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import ir.lorleria.app.core.di.ApplicationScope
import ir.lorleria.app.data.auth.SessionGate
import ir.lorleria.app.data.auth.SessionState
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps [PlanRepository] fresh from the backend.
 *
 * [start] hooks foreground (`ON_START`) and signed-in transitions and triggers
 * [PlanRepository.refresh], but only while the session is `SignedIn`.
 * The refresh result is ignored.
 */
@Singleton
class PlanRefresher
    @Inject
    constructor(
        private val plans: PlanRepository,
        private val session: SessionGate,
        @ApplicationScope private val scope: CoroutineScope,
    ) {
        private val started = AtomicBoolean(false)
        private val refreshing = AtomicBoolean(false)

        /** Idempotent; launches its own observers on the app-wide scope. */
        fun start() {
            // A second call would otherwise add another observer and collector, doubling every
            // trigger.
            if (!started.compareAndSet(false, true)) return
            // Foreground: refresh when the app comes to the foreground, only if signed in.
            ProcessLifecycleOwner.get().lifecycle.addObserver(
                object : DefaultLifecycleObserver {
                    override fun onStart(owner: LifecycleOwner) {
                        // onStart cannot suspend, so the refresh runs as a coroutine on the
                        // app-wide scope.
                        scope.launch { refreshIfSignedIn() }
                    }
                },
            )
            // Every signed-in session state triggers a refresh.
            scope.launch {
                session.state.collect { state ->
                    if (state is SessionState.SignedIn) refreshIfSignedIn()
                }
            }
        }

        suspend fun refreshIfSignedIn() {
            // Checked here because the foreground trigger never checks the session, and the state
            // may have changed since a trigger fired.
            if (session.state.value !is SessionState.SignedIn) return
            // Collapse overlapping triggers. Skip rather than queue while a refresh is in flight.
            if (!refreshing.compareAndSet(false, true)) return
            try {
                plans.refresh()
            } finally {
                // Reset in finally so a refresh that throws cannot leave the flag set and block
                // every later refresh.
                refreshing.set(false)
            }
        }
    }
