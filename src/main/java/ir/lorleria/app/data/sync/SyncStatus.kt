package ir.lorleria.app.data.sync

/** What the sync badge shows. */
sealed interface SyncStatus {
    data object Idle : SyncStatus

    data object Syncing : SyncStatus

    data object Offline : SyncStatus

    /** Rejected changes wait for the user's acknowledgement. */
    data class NeedsAttention(val issues: List<SyncIssue>) : SyncStatus
}
