package ir.lorleria.app.data.sync

import ir.lorleria.app.data.local.toEntity
import ir.lorleria.app.data.remote.dto.ListDto

/**
 * Recover a list from the server's copy: write it over the local row, or,
 * when there is no server copy, mark the local row deleted.
 */
internal suspend fun SyncEngine.recoverList(dto: ListDto?, id: String) {
    // With no server copy, the row is soft-deleted with the current time rather than removed.
    if (dto == null) {
        lists.markDeleted(id, nowString())
    } else {
        lists.upsert(dto.toDomain().toEntity())
    }
}
