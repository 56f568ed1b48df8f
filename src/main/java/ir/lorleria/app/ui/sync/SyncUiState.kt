package ir.lorleria.app.ui.sync

import ir.lorleria.app.data.sync.SyncIssue
import ir.lorleria.app.data.sync.SyncStatus

/** The sync badge's status and the issues its sheet lists. */
data class SyncUiState(
    val status: SyncStatus = SyncStatus.Idle,
    val issues: List<SyncIssue> = emptyList(),
)
