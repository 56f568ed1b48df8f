/*
 * Task reads wrap DAO flows in mapping helpers; writes run inside db.commit, so the row and its
 * outbox envelope land together and sync is signalled afterwards. Single-row edits go through
 * change, and delete and restore go through mark. change relies on changes, which compares the old
 * and new rows column by column over SYNCED_COLUMNS plus the recurrence, so only the fields that
 * differ are queued, and an edit that alters nothing writes neither a row nor an envelope. Every
 * outbox row is stamped through nextCreatedAt.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.LorleriaDatabase
import ir.lorleria.app.data.local.RecurrenceJson
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.local.dao.TaskDao
import ir.lorleria.app.data.local.dao.TaskListDao
import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskStatus
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject

/**
 * Tasks: reads from the cache, and writes that change the row and queue its outbox envelope in one
 * transaction, then signal sync.
 */
@Singleton
class TaskRepository @Inject constructor(
    private val db: LorleriaDatabase,
    internal val tasks: TaskDao,
    internal val lists: TaskListDao,
    internal val outbox: OutboxDao,
    private val clock: Clock,
    private val syncTrigger: SyncTrigger,
) {
    fun observeAll(): Flow<List<Task>> = TaskRepositoryObserveAllMap(tasks.observeLive())

    fun observe(id: String): Flow<Task?> = TaskRepositoryObserveMap(tasks.observe(id))

    fun observeByList(listId: String): Flow<List<Task>> = TaskRepositoryObserveByListMap(tasks.observeByList(listId))

    /** Completed tasks, newest completion first. */
    fun observeArchive(limit: Int): Flow<List<Task>> = TaskRepositoryObserveArchiveMap(tasks.observeCompleted(limit))

    /** The recycle bin, most recently deleted first. */
    fun observeDeleted(limit: Int): Flow<List<Task>> = TaskRepositoryObserveArchiveMap(tasks.observeDeleted(limit))

    fun observeDeletedCount(): Flow<Int> = tasks.observeDeletedCount()

    fun observeFocus(date: LocalDate): Flow<List<Task>> = ObserveFocusFlow(tasks.observeFocus(date.toString()))

    fun observeByStatus(status: TaskStatus): Flow<List<Task>> = ObserveByStatusFlow(tasks.observeByStatus(status.name))

    /**
     * Built on observeAll's flow rather than on a query of its own.
     */
    fun observeInbox(inboxId: String): Flow<List<Task>> = ObserveInboxFlow(observeAll(), inboxId)

    fun observeListTasks(listId: String, zone: ZoneId): Flow<List<Task>> = ObserveListTasksFlow(observeAll(), listId, zone)

    /**
     * Null when find returns no row for id.
     */
    suspend fun get(id: String): Task? = tasks.find(id)?.toDomain()

    suspend fun create(draft: TaskDraft) {
        val now = clock.instant()
        // The title is trimmed here and passed to createTaskEntity apart from the draft.
        db.commit(syncTrigger) { createTaskEntity(draft, draft.title.trim(), now) }
    }

    suspend fun update(id: String, patch: TaskPatch) = change(id) { entity, now -> applyPatch(entity, patch, now).first }

    /**
     * completedAt takes this write's instant, so completing an already-done task still changes
     * completedAt and queues an update.
     */
    suspend fun complete(id: String) = change(id) { entity, now -> entity.copy(status = TaskStatus.DONE.name, completedAt = now.toString()) }

    /**
     * On an open task with no completedAt nothing differs, so nothing is written.
     */
    suspend fun reopen(id: String) = change(id) { entity, _ -> entity.copy(status = TaskStatus.OPEN.name, completedAt = null) }

    /**
     * The date is stored as its ISO text, yyyy-MM-dd.
     */
    suspend fun focus(id: String, date: LocalDate) = change(id) { entity, _ -> entity.copy(focusDate = date.toString()) }

    suspend fun unfocus(id: String) = change(id) { entity, _ -> entity.copy(focusDate = null) }

    /**
     * A null at clears the reminder: Field.Set(null) is a set value, unlike Unset, so text writes
     * null.
     */
    suspend fun setReminder(id: String, at: Instant?) = update(id, TaskPatch(remindAt = Field.Set(at)))

    /** Moves the task to the whole day [date], as a restart does. */
    suspend fun setDueDate(id: String, date: LocalDate?) = applySchedule(listOf(ScheduleChange(id, date)), emptyList())

    suspend fun applySchedule(updates: List<ScheduleChange>, deleteIds: List<String>) {
        val now = clock.instant()
        // One clock reading and one transaction cover every update and deletion, so the batch
        // lands together or not at all, and sync is signalled once.
        db.commit(syncTrigger) { applyScheduleTransaction(updates, now, deleteIds) }
    }

    /**
     * A soft delete: the task is only marked, so restore can undo it.
     */
    suspend fun delete(id: String) = mark(id, SyncOp.DELETE) { tasks.markDeleted(id, it) }

    suspend fun restore(id: String) = mark(id, SyncOp.RESTORE) { tasks.markRestored(id, it) }

    /**
     * [entity] with [patch] applied, and the payload of the fields that really changed: a cleared
     * field goes out as JSON null, an empty payload means nothing changed.
     */
    internal fun applyPatch(entity: TaskEntity, patch: TaskPatch, now: Instant): Pair<TaskEntity, JsonObject> {
        // Set replaces a field and Unset keeps it. Dates and instants are stored as their toString
        // text. A recurrence set to null clears recurrenceJson.
        val updated = entity.copy(
            title = patch.title.valueOr(entity.title),
            notes = patch.notes.valueOr(entity.notes),
            dueDate = patch.dueDate.text(entity.dueDate),
            dueAt = patch.dueAt.text(entity.dueAt),
            remindAt = patch.remindAt.text(entity.remindAt),
            priority = patch.priority.text(entity.priority) ?: entity.priority,
            listId = patch.listId.valueOr(entity.listId),
            recurrenceJson = if (patch.recurrence is Field.Set) patch.recurrence.value?.let(RecurrenceJson::encode) else entity.recurrenceJson,
            updatedAt = now.toString(),
        )
        // The payload comes from the same diff that change uses, so updatedAt never appears in it.
        return updated to changes(entity, updated)
    }

    internal suspend fun nextCreatedAt(now: Instant): Long = maxOf(now.toEpochMilli(), outbox.nextCreatedAt())

    /**
     * Set(v) gives v.toString(), Set(null) gives null, and Unset keeps current.
     */
    private fun Field<Any?>.text(current: String?): String? = if (this is Field.Set) value?.toString() else current

    private fun changes(old: TaskEntity, new: TaskEntity): JsonObject = buildJsonObject {
        // Each column whose stored text differs is sent with its new value, which may be null. For
        // example, reopening a done task sends status and completedAt.
        SYNCED_COLUMNS.forEach { (key, column) -> if (column(new) != column(old)) putNullable(key, column(new)) }
        if (new.recurrenceJson != old.recurrenceJson) {
            // Recurrences are compared as stored JSON text, then decoded and re-encoded in wire
            // form; a cleared recurrence goes out as JsonNull.
            put("recurrence", RecurrenceJson.decode(new.recurrenceJson)?.let(RecurrenceJson::encodeForWire) ?: JsonNull)
        }
    }

    /** Writes [edit]'s row and a task update envelope when a synced field changed; a missing task is skipped. */
    private suspend fun change(id: String, edit: (TaskEntity, Instant) -> TaskEntity) {
        val now = clock.instant()
        db.commit(syncTrigger) {
            val entity = tasks.find(id) ?: return@commit
            // updatedAt is stamped after edit so every caller gets it; it is not a synced column,
            // so it alone never makes the payload non-empty.
            val updated = edit(entity, now).copy(updatedAt = now.toString())
            val payload = changes(entity, updated)
            // With no synced change neither the row nor an envelope is written, though commit
            // still signals sync.
            if (payload.isEmpty()) return@commit
            tasks.upsert(updated)
            outbox.insert(Outbox.mutation(SyncEntity.TASK, SyncOp.UPDATE, id, payload, nextCreatedAt(now)))
        }
    }

    /**
     * A missing task makes deleted null, which differs from both true and false, so it is skipped
     * too. The envelope has no fields; the op alone says what happened.
     */
    private suspend fun mark(id: String, op: String, write: suspend (String) -> Unit) {
        val now = clock.instant()
        db.commit(syncTrigger) {
            // A delete needs a live task and a restore a deleted one; anything else changes nothing.
            if (tasks.findIncludingDeleted(id)?.deleted != (op == SyncOp.RESTORE)) return@commit
            write(now.toString())
            outbox.insert(Outbox.mutation(SyncEntity.TASK, op, id, buildJsonObject { }, nextCreatedAt(now)))
        }
    }

    /**
     * The columns changes compares and sends. The recurrence is handled apart because its stored
     * form differs from its wire form.
     */
    private companion object {
        /** The task columns sent as they are stored, by wire name. */
        val SYNCED_COLUMNS: List<Pair<String, (TaskEntity) -> String?>> = listOf(
            "title" to TaskEntity::title, "notes" to TaskEntity::notes, "dueDate" to TaskEntity::dueDate,
            "dueAt" to TaskEntity::dueAt, "remindAt" to TaskEntity::remindAt, "focusDate" to TaskEntity::focusDate,
            "priority" to TaskEntity::priority, "status" to TaskEntity::status,
            "completedAt" to TaskEntity::completedAt, "listId" to TaskEntity::listId,
        )
    }
}
