package ir.lorleria.app.data.sync

import ir.lorleria.app.data.local.entity.OutboxMutationEntity

/**
 * Re-applies a checklist item's still-pending mutations into its row, one
 * mutation at a time in list order. Items with no local row are skipped.
 */
internal suspend fun SyncEngine.reapplyItemPending(pending: List<OutboxMutationEntity>) {
    for (m in pending) {
        // Each pass re-reads the row, so every mutation merges over the previous one's result.
        val current = items.findIncludingDeleted(m.entityId) ?: continue
        items.upsert(mergeItem(current, listOf(m)))
    }
}
