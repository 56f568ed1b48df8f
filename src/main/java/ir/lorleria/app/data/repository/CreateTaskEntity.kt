/*
 * Builds a new open task row from a draft and an already chosen title, stores it, and queues a
 * matching create envelope in the outbox. The row fills every column, while the payload carries
 * title and priority plus only the optional fields the draft set.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.RecurrenceJson
import ir.lorleria.app.data.local.entity.TaskEntity
import java.time.Instant
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal suspend fun TaskRepository.createTaskEntity(
    draft: TaskDraft,
    title: String,
    now: Instant,
): TaskEntity {
    // Without a draft list the default list's id is used; with neither, listId stays null and is
    // left out of the payload.
    val listId = draft.listId ?: lists.defaultList()?.id
    // The draft's id is kept when given, otherwise Outbox.newId supplies one.
    val entity = TaskEntity(
        id = draft.id ?: Outbox.newId(),
        title = title,
        notes = draft.notes,
        dueDate = draft.dueDate?.toString(),
        dueAt = draft.dueAt?.toString(),
        remindAt = draft.remindAt?.toString(),
        focusDate = null,
        completedAt = null,
        priority = draft.priority.name,
        status = "OPEN",
        listId = listId,
        // The column stores the local encoding; the outbox payload below
        // uses encodeForWire instead.
        recurrenceJson = draft.recurrence?.let { RecurrenceJson.encode(it) },
        seriesId = null,
        recurrenceParentId = null,
        checklistTotal = 0,
        checklistDone = 0,
        updatedAt = now.toString(),
        createdAt = now.toString(),
        deleted = false,
    )
    // Null draft fields are omitted, not written as JSON null.
    val payload = buildJsonObject {
        put("title", title)
        draft.notes?.let { put("notes", it) }
        draft.dueDate?.let { put("dueDate", it.toString()) }
        draft.dueAt?.let { put("dueAt", it.toString()) }
        draft.remindAt?.let { put("remindAt", it.toString()) }
        put("priority", draft.priority.name)
        listId?.let { put("listId", it) }
        draft.recurrence?.let { put("recurrence", RecurrenceJson.encodeForWire(it)) }
    }
    tasks.upsert(entity)
    // The envelope's timestamp comes from nextCreatedAt(now), not the raw instant.
    outbox.insert(Outbox.mutation(SyncEntity.TASK, SyncOp.CREATE, entity.id, payload, nextCreatedAt(now)))
    return entity
}
