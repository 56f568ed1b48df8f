/*
 * Creates a non-default task list placed after every existing one, saves it locally, then queues a
 * create mutation carrying only the name for sync.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskListEntity
import java.time.Instant
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun ListRepository.createEntity(
    trimmed: String,
    now: Instant,
): TaskListEntity {
    val id = Outbox.newId()
    // Appends after the current highest position; for example, a maximum of 3 gives the new list
    // position 4.
    val pos = lists.maxPosition() + 1
    val entity =
        TaskListEntity(
            id = id,
            name = trimmed,
            isDefault = false,
            position = pos,
            createdAt = now.toString(),
            updatedAt = now.toString(),
            deleted = false,
        )
    lists.upsert(entity)
    outbox.insert(
        Outbox.mutation(
            SyncEntity.LIST,
            SyncOp.CREATE,
            entity.id,
            buildJsonObject { put("name", trimmed) },
            nextCreatedAt(now),
        ),
    )
    return entity
}
