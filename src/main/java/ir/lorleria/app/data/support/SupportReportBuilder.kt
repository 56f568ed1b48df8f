package ir.lorleria.app.data.support

import android.os.Build
import ir.lorleria.app.BuildConfig
import ir.lorleria.app.core.crash.CrashLogStore
import ir.lorleria.app.data.local.dao.SyncIssueDao
import java.time.Clock
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Gathers app, device and *recent-activity* diagnostics for a support report: the app version,
 * the Android version and device, the most recent sync issues and the latest crash summary.
 * Of each sync issue only the code, the affected entity and when it was recorded are copied
 * out into [SyncIssueSummary]; the rest of the issue is not read. A failure while loading the
 * sync issues yields an empty issue list instead of failing the whole report.
 */
@Singleton
class SupportReportBuilder @Inject constructor(
    private val crashLogs: CrashLogStore,
    private val issueDao: SyncIssueDao,
    private val clock: Clock,
) {

    /**
     * Both reads run on Dispatchers.IO, so build may be called from the main thread.
     */
    suspend fun build(): SupportReport = withContext(Dispatchers.IO) {
        // No trimming happens here, so the issue count relies on the DAO honouring MAX_ISSUES.
        val issues = runCatching { issueDao.recent(MAX_ISSUES) }.getOrDefault(emptyList())
        // The report time comes from the injected Clock, so it follows whatever clock is provided.
        SupportReport(
            appVersionName = BuildConfig.VERSION_NAME,
            appVersionCode = BuildConfig.VERSION_CODE,
            androidRelease = Build.VERSION.RELEASE,
            sdkInt = Build.VERSION.SDK_INT,
            manufacturer = Build.MANUFACTURER,
            model = Build.MODEL,
            capturedAt = clock.instant(),
            // Only the code, the entity and the timestamp are copied from each issue.
            syncIssues = issues.map {
                // createdAt is stored as epoch milliseconds; 1000 becomes 1970-01-01T00:00:01Z.
                SyncIssueSummary(it.code, it.entity, Instant.ofEpochMilli(it.createdAt))
            },
            crash = crashLogs.latest(),
        )
    }

    // Maximum number of recent sync issues included in a report.
    private companion object {
        const val MAX_ISSUES = 10
    }
}
