package ir.lorleria.app.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Runs [SyncEngine] as WorkManager work, mapping its outcome to a work result. */
class SyncWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val engine: SyncEngine,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result =
        when (engine.sync()) {
            // Only a client bug fails the work; every other outcome counts as done.
            SyncOutcome.Success,
            SyncOutcome.Offline,
            SyncOutcome.NeedsLogin,
            SyncOutcome.RetryScheduled -> Result.success()

            // Only this branch fails the work. Result.retry() is never returned, so WorkManager
            // never reruns a sync through its own backoff.
            SyncOutcome.ClientBug -> Result.failure()
        }
}
