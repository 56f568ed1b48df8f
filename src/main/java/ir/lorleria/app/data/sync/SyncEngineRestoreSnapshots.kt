/*
 * Puts saved resync snapshots back into local storage by decoding each JSON payload with the
 * serializer matching its entity kind and upserting the result into that kind's table.
 */
package ir.lorleria.app.data.sync

import ir.lorleria.app.data.local.entity.ResyncSnapshotEntity
import ir.lorleria.app.data.local.entity.SettingsEntity
import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.entity.TaskItemEntity
import ir.lorleria.app.data.local.entity.TaskListEntity
import ir.lorleria.app.data.repository.SyncEntity

/**
 * Restores the saved snapshots into their tables, keeping each snapshot's
 * deleted flag, then clears the snapshot table.
 */
internal suspend fun SyncEngine.restoreSnapshots(all: List<ResyncSnapshotEntity>) {
    for (snap in all) {
        when (snap.entity) {
            // When decode yields null, nothing is written for that snapshot, yet the final clear
            // still removes it.
            SyncEntity.LIST ->
                decode(TaskListEntity.serializer(), snap.payloadJson)
                    ?.let { lists.upsert(it.copy(deleted = snap.deleted)) }

            SyncEntity.TASK ->
                decode(TaskEntity.serializer(), snap.payloadJson)
                    ?.let { tasks.upsert(it.copy(deleted = snap.deleted)) }

            SyncEntity.TASK_ITEM ->
                decode(TaskItemEntity.serializer(), snap.payloadJson)
                    ?.let { items.upsert(it.copy(deleted = snap.deleted)) }

            // Settings are upserted as decoded; the snapshot's deleted flag is not applied.
            SyncEntity.SETTINGS ->
                decode(SettingsEntity.serializer(), snap.payloadJson)?.let { settings.upsert(it) }
        }
    }
    // Runs only after the loop, so a throwing upsert leaves every snapshot in place.
    snapshots.clear()
}
