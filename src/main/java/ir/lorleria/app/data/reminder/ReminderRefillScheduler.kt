/*
 * Runs ReminderRefillWorker through WorkManager as unique work named reminder_refill, so at most
 * one refill is pending. Each new instant replaces the earlier request, and a null instant cancels
 * it. ReminderCoordinator passes the soonest planned reminder after each re-plan.
 */
package ir.lorleria.app.data.reminder

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Duration
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

/** Runs [ReminderRefillWorker] once at [schedule]'s instant; a null instant cancels it. */
interface ReminderRefillScheduler {
    fun schedule(at: Instant?)
}

@Singleton
class WorkReminderRefillScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) : ReminderRefillScheduler {
    override fun schedule(at: Instant?) {
        val work = WorkManager.getInstance(context)
        if (at == null) {
            work.cancelUniqueWork(WORK_NAME)
            return
        }
        val request = OneTimeWorkRequestBuilder<ReminderRefillWorker>()
            .setInitialDelay(Duration.between(Instant.now(), at))
            .build()
        work.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    private companion object {
        const val WORK_NAME = "reminder_refill"
    }
}
