package ir.lorleria.app.ui.sync

import androidx.annotation.StringRes

import ir.lorleria.app.R
import ir.lorleria.app.data.sync.SyncStatus

/**
 * Maps a [SyncStatus] to the **user-facing** label to show, or `null` when the
 * indicator should not be shown at all ([SyncStatus.Idle]).
 */
@StringRes
fun syncStatusLabel(status: SyncStatus): Int? = when (status) {
    // The when has no else, so a new status fails to compile until mapped. Every NeedsAttention
    // maps to one label and its contents are not read.
    SyncStatus.Idle -> null
    SyncStatus.Syncing -> R.string.sync_status_syncing
    SyncStatus.Offline -> R.string.sync_status_offline
    is SyncStatus.NeedsAttention -> R.string.sync_status_attention
}

/**
 * Maps an opaque server error code to a **user-facing** message.
 * Unknown codes fall back to a generic message.
 */
@StringRes
fun syncIssueMessage(code: String): Int = when (code) {
    "VALIDATION_FAILED" -> R.string.sync_issue_validation
    "PLAN_LIMIT_REACHED" -> R.string.sync_issue_plan_limit
    "FOCUS_LIMIT_REACHED" -> R.string.sync_issue_focus_limit
    "ENTITY_DELETED" -> R.string.sync_issue_entity_deleted
    "CHECKLIST_LIMIT_REACHED" -> R.string.sync_issue_checklist_limit
    "CHECKLIST_ORDER_CONFLICT" -> R.string.sync_issue_checklist_order
    else -> R.string.sync_issue_generic
}
