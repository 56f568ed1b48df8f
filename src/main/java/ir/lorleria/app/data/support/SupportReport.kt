package ir.lorleria.app.data.support

import ir.lorleria.app.core.crash.CrashSummary
import java.time.Instant

/** What a support report tells: app, Android and device, when it was made, recent sync issues and the last crash. */
data class SupportReport(
    val appVersionName: String,
    val appVersionCode: Int,
    val androidRelease: String,
    val sdkInt: Int,
    val manufacturer: String,
    val model: String,
    val capturedAt: Instant,
    val syncIssues: List<SyncIssueSummary>,
    val crash: CrashSummary?,
)

data class SyncIssueSummary(val code: String, val entity: String, val createdAt: Instant)
