package ir.lorleria.app

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import ir.lorleria.app.core.crash.CrashLogStore
import ir.lorleria.app.data.auth.SessionManager
import ir.lorleria.app.data.reminder.ReminderCoordinator
import ir.lorleria.app.data.repository.PlanRefresher
import ir.lorleria.app.data.sync.SyncScheduler
import ir.lorleria.app.notifications.ReminderNotifications
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

/**
 * The application. Hilt_LorleriaApp injects the fields below before [onCreate] continues; building
 * [sessionManager] starts restoring the stored session. WorkManager starts on demand with the
 * Hilt worker factory, so workers get their injected dependencies.
 */
@HiltAndroidApp(Application::class)
class LorleriaApp : Hilt_LorleriaApp(), Configuration.Provider {
    @Inject lateinit var workerFactory: HiltWorkerFactory

    @Inject lateinit var sessionManager: SessionManager

    @Inject lateinit var applicationScope: CoroutineScope

    @Inject lateinit var syncScheduler: SyncScheduler

    @Inject lateinit var planRefresher: PlanRefresher

    @Inject lateinit var reminders: ReminderCoordinator

    @Inject lateinit var reminderNotifications: ReminderNotifications

    @Inject lateinit var crashLogs: CrashLogStore

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        // First, so that a crash in anything below is recorded for the support report.
        crashLogs.install()
        reminderNotifications.ensureChannels()
        planRefresher.start()
        syncScheduler.start()
        reminders.start()
    }
}
