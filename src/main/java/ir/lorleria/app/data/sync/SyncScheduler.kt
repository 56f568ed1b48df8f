package ir.lorleria.app.data.sync

import java.time.Duration

/** Runs [SyncEngine] in the background. */
interface SyncScheduler {
    /** Starts following writes, reconnects and sign-ins; called once at app start. */
    fun start()

    /** A sync as soon as the network allows (Me's "sync now", pull to refresh). */
    fun syncNow()

    /** A sync after [delay], after a server failure. */
    fun scheduleRetry(delay: Duration)
}
