package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.LorleriaDatabase
import ir.lorleria.app.data.local.dao.ListDeletionDao
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.local.dao.TaskDao
import ir.lorleria.app.data.local.dao.TaskListDao
import ir.lorleria.app.data.local.entity.ListDeletionEntity
import java.time.Clock
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The user's lists. Reads are the extensions observeAll and observe; every write changes the rows
 * and queues its envelope in one transaction, then signals sync.
 */
@Singleton
class ListRepository @Inject constructor(
    private val db: LorleriaDatabase,
    internal val lists: TaskListDao,
    private val tasks: TaskDao,
    private val deletions: ListDeletionDao,
    internal val outbox: OutboxDao,
    private val clock: Clock,
    private val syncTrigger: SyncTrigger,
) {
    /** Adds a list after the others. */
    suspend fun create(name: String) {
        val now = clock.instant()
        db.commit(syncTrigger) { createEntity(name.trim(), now) }
    }

    suspend fun rename(id: String, name: String) {
        val trimmed = name.trim()
        val now = clock.instant()
        db.commit(syncTrigger) {
            val list = lists.find(id)?.takeIf { it.name != trimmed } ?: return@commit
            lists.upsert(list.copy(name = trimmed, updatedAt = now.toString()))
            outbox.insert(Outbox.mutation(SyncEntity.LIST, SyncOp.UPDATE, id, buildJsonObject { put("name", trimmed) }, nextCreatedAt(now)))
        }
    }

    /**
     * Deletes a list other than the default one. Its live tasks move to the default list, and the
     * moved ids are kept in [deletions] so the move can be undone if the server refuses the delete.
     */
    suspend fun delete(id: String) {
        val now = clock.instant()
        db.commit(syncTrigger) {
            val list = lists.find(id)?.takeUnless { it.isDefault } ?: return@commit
            val moved = tasks.liveInList(list.id).map { JsonPrimitive(it.id) }
            deletions.upsert(ListDeletionEntity(id, JsonArray(moved).toString(), now.toString()))
            tasks.moveTasksToList(id, lists.defaultList()?.id)
            lists.markDeleted(id, now.toString())
            outbox.insert(Outbox.mutation(SyncEntity.LIST, SyncOp.DELETE, id, buildJsonObject { }, nextCreatedAt(now)))
        }
    }

    internal suspend fun nextCreatedAt(now: Instant): Long = maxOf(now.toEpochMilli(), outbox.nextCreatedAt())
}
