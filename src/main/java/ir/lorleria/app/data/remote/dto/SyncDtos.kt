package ir.lorleria.app.data.remote.dto

import ir.lorleria.app.data.local.RecurrenceJson
import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.entity.TaskItemEntity
import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.TaskList
import java.time.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** Outbox rows to apply, oldest first. */
@Serializable
data class PushRequest(val mutations: List<MutationDto>)

/** One outbox row: [entity] list/task/task_item/settings, [op] create/update/delete/reorderItems/restore. */
@Serializable
data class MutationDto(
    val mutationId: String,
    val entity: String,
    val op: String,
    val entityId: String,
    val fields: JsonObject,
    val createdAt: Long,
)

/** One result per pushed mutation, in order. */
@Serializable
data class PushResponse(val results: List<MutationResultDto>)

/** [status] is `applied` or `rejected`; a rejection carries its [code] (e.g. FOCUS_LIMIT_REACHED). */
@Serializable
data class MutationResultDto(
    val mutationId: String,
    val status: String,
    val code: String? = null,
    val fieldErrors: List<FieldErrorDto> = emptyList(),
)

/** A page of changes after a cursor; more pages follow while [hasMore]. */
@Serializable
data class ChangesResponse(val changes: List<ChangeDto>, val nextCursor: String?, val hasMore: Boolean = false)

/**
 * The current server copy of one entity. [data] is a [ListDto], [TaskDto], [TaskItemDto] or
 * [SettingsResponse] by [entity]; it is null when [deleted] and the server keeps no copy.
 */
@Serializable
data class ChangeDto(val entity: String, val id: String, val deleted: Boolean = false, val data: JsonObject? = null)

@Serializable
data class ListDto(
    val id: String,
    val name: String,
    val isDefault: Boolean,
    val position: Int,
    val createdAt: String,
    val updatedAt: String,
) {
    fun toDomain(): TaskList =
        TaskList(id, name, isDefault, position, Instant.parse(createdAt), Instant.parse(updatedAt))
}

/** A task; [items] are sent only by `GET tasks/{id}`. */
@Serializable
data class TaskDto(
    val id: String,
    val title: String,
    val notes: String? = null,
    val dueDate: String? = null,
    val dueAt: String? = null,
    val remindAt: String? = null,
    val focusDate: String? = null,
    val priority: String,
    val status: String,
    val completedAt: String? = null,
    val listId: String? = null,
    val recurrence: Recurrence? = null,
    val seriesId: String? = null,
    val recurrenceParentId: String? = null,
    val checklistTotal: Int = 0,
    val checklistDone: Int = 0,
    val createdAt: String,
    val updatedAt: String,
    val items: List<TaskItemDto> = emptyList(),
) {
    /** The cache row for this copy; [deleted] comes from the change. */
    fun toEntity(deleted: Boolean = false): TaskEntity = TaskEntity(
        id = id, title = title, notes = notes, dueDate = dueDate, dueAt = dueAt, remindAt = remindAt,
        focusDate = focusDate, priority = priority, status = status, completedAt = completedAt, listId = listId,
        recurrenceJson = recurrence?.let(RecurrenceJson::encode), seriesId = seriesId, recurrenceParentId = recurrenceParentId,
        checklistTotal = checklistTotal, checklistDone = checklistDone, createdAt = createdAt, updatedAt = updatedAt,
        deleted = deleted,
    )
}

@Serializable
data class TaskItemDto(
    val id: String,
    val taskId: String,
    val title: String,
    val done: Boolean,
    val doneAt: String? = null,
    val position: Int,
    val createdAt: String,
    val updatedAt: String,
) {
    fun toEntity(deleted: Boolean = false): TaskItemEntity =
        TaskItemEntity(id, taskId, title, done, doneAt, position, createdAt, updatedAt, deleted)
}
