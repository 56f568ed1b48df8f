/*
 * Local-first editing of one task's checklist items. Every public write runs through write, which
 * takes a single clock reading and runs the item change inside db.commit. Afterwards it recounts
 * the task's live items, so the task's checklist totals follow every add, edit, delete, restore
 * and reorder. Item changes are queued through queue, which stamps each outbox row no lower than
 * outbox.nextCreatedAt. Title and done edits share edit, which sends only the fields that changed.
 * A reorder is queued against the task rather than against an item.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.LorleriaDatabase
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.local.dao.TaskDao
import ir.lorleria.app.data.local.dao.TaskItemDao
import ir.lorleria.app.data.local.entity.TaskItemEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.TaskItem
import ir.lorleria.app.ui.tasks.CHECKLIST_LIMIT
import java.time.Clock
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * A task's checklist. Each write changes the items, refreshes the task's checklist counts and
 * queues its envelope in one transaction, then signals sync.
 */
@Singleton
class ChecklistRepository @Inject constructor(
    private val db: LorleriaDatabase,
    private val tasks: TaskDao,
    private val items: TaskItemDao,
    private val outbox: OutboxDao,
    private val clock: Clock,
    private val syncTrigger: SyncTrigger,
) {
    /**
     * Maps each emitted list of rows to domain items and emits again whenever the DAO's flow does.
     */
    fun observeForTask(taskId: String): Flow<List<TaskItem>> = items.observeForTask(taskId).map { list -> list.map { it.toDomain() } }

    /**
     * A single title goes through the same trimming, blank check and limit as addMany.
     */
    suspend fun add(taskId: String, title: String) = addMany(taskId, listOf(title))

    /** Appends the non-blank lines, trimmed; lines past [CHECKLIST_LIMIT] live items are dropped. */
    suspend fun addMany(taskId: String, titles: List<String>) = write(taskId) { now ->
        val room = CHECKLIST_LIMIT - items.liveForTask(taskId).size
        var position = items.maxPosition(taskId)
        // Blank lines are dropped before take, so they use up no room. If the task already holds
        // more than the limit, room is negative and coerceAtLeast(0) drops every title. Example:
        // with the limit minus 2 live items, the titles ["a", " ", "b", "c"] add "a" and "b" only.
        titles.map { it.trim() }.filter { it.isNotEmpty() }.take(room.coerceAtLeast(0)).forEach { title ->
            val item = TaskItemEntity(Outbox.newId(), taskId, title, false, null, ++position, now.toString(), now.toString(), false)
            items.upsert(item)
            // The create envelope carries taskId, title and position; done starts false and is not
            // sent.
            queue(SyncOp.CREATE, item.id, now) {
                put("taskId", taskId)
                put("title", title)
                put("position", item.position)
            }
        }
    }

    /**
     * doneAt gets this write's instant when done is true and null when it is false.
     */
    suspend fun setDone(taskId: String, itemId: String, done: Boolean) = edit(taskId, itemId) { item, now ->
        item.copy(done = done, doneAt = if (done) now.toString() else null)
    }

    /**
     * The title is trimmed first. A title equal to the stored one after trimming leaves edit with
     * no change, so nothing is written or queued.
     */
    suspend fun updateTitle(taskId: String, itemId: String, title: String) = edit(taskId, itemId) { item, _ -> item.copy(title = title.trim()) }

    suspend fun delete(taskId: String, itemId: String) = write(taskId) { now ->
        items.find(itemId)?.takeIf { it.taskId == taskId } ?: return@write
        // A soft delete: the row stays, so restore can bring it back.
        items.markDeleted(itemId, now.toString())
        queue(SyncOp.DELETE, itemId, now) {}
    }

    suspend fun restore(taskId: String, itemId: String) = write(taskId) { now ->
        items.findIncludingDeleted(itemId)?.takeIf { it.taskId == taskId && it.deleted } ?: return@write
        items.markRestored(itemId, now.toString())
        queue(SyncOp.RESTORE, itemId, now) {}
    }

    /** Gives the task's items [orderedIds]' order as positions 0, 1, …; ids of other tasks are ignored. */
    suspend fun reorder(taskId: String, orderedIds: List<String>) = write(taskId) { now ->
        val live = items.liveForTask(taskId).associateBy { it.id }
        // Unknown ids and ids of other tasks drop out, and live items missing from orderedIds keep
        // their old positions. Example: live {a, b, c} with orderedIds [c, x, a] gives c→0 and
        // a→1, and b is unchanged.
        val ids = orderedIds.filter { it in live }
        ids.forEachIndexed { index, id -> items.upsert(live.getValue(id).copy(position = index, updatedAt = now.toString())) }
        // One envelope, keyed by taskId with entity TASK, carries the filtered ids in their new
        // order.
        queue(SyncOp.REORDER_ITEMS, taskId, now, SyncEntity.TASK) { put("itemIds", JsonArray(ids.map(::JsonPrimitive))) }
    }

    /**
     * The shared path of setDone and updateTitle. change gets the stored row and this write's
     * instant.
     */
    private suspend fun edit(taskId: String, itemId: String, change: (TaskItemEntity, Instant) -> TaskItemEntity) = write(taskId) { now ->
        val item = items.find(itemId)?.takeIf { it.taskId == taskId } ?: return@write
        val updated = change(item, now)
        // The comparison comes before updatedAt is bumped, so a change that alters nothing writes
        // no row and queues no envelope.
        if (updated == item) return@write
        items.upsert(updated.copy(updatedAt = now.toString()))
        queue(SyncOp.UPDATE, itemId, now) {
            if (updated.title != item.title) put("title", updated.title)
            if (updated.done != item.done) {
                put("done", updated.done)
                // doneAt is sent whenever done changes, including when it becomes null.
                putNullable("doneAt", updated.doneAt)
            }
        }
    }

    private suspend fun write(taskId: String, block: suspend (Instant) -> Unit) {
        // One instant serves the whole write, so the item rows, doneAt and the outbox createdAt
        // agree.
        val now = clock.instant()
        db.commit(syncTrigger) {
            block(now)
            // The counts are taken from the rows as they are after block, inside the same
            // transaction, even when block returned early.
            val live = items.liveForTask(taskId)
            tasks.updateChecklistCounts(taskId, live.size, live.count { it.done })
        }
    }

    private suspend fun queue(op: String, id: String, now: Instant, entity: String = SyncEntity.TASK_ITEM, fields: JsonObjectBuilder.() -> Unit) {
        // Example: now at 1000 ms with nextCreatedAt at 1005 stamps the row 1005, so a clock set
        // back never stamps a row below what the outbox reports next.
        val createdAt = maxOf(now.toEpochMilli(), outbox.nextCreatedAt())
        outbox.insert(Outbox.mutation(entity, op, id, buildJsonObject(fields), createdAt))
    }
}
