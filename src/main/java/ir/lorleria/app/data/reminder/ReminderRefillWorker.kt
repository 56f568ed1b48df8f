/*
 * Coroutine worker, built through Dagger assisted injection with WorkManager's context and
 * parameters, that asks the coordinator to reschedule reminder alarms.
 */
package ir.lorleria.app.data.reminder

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Background worker that re-runs [ReminderCoordinator.reschedule] to refill the
 * scheduled reminder alarms.
 */
class ReminderRefillWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val coordinator: ReminderCoordinator,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        coordinator.reschedule()
        // Success is reported whenever reschedule returns, so this worker never asks WorkManager
        // to retry; an exception from reschedule fails the run instead.
        return Result.success()
    }
}
