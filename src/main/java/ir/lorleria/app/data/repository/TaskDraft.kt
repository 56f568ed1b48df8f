package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.TaskPriority
import java.time.Instant
import java.time.LocalDate

/** A task to create; a null [id] gets a fresh one. */
data class TaskDraft(
    val id: String? = null,
    val title: String,
    val notes: String? = null,
    val dueDate: LocalDate? = null,
    val dueAt: Instant? = null,
    val remindAt: Instant? = null,
    val priority: TaskPriority = TaskPriority.MEDIUM,
    val listId: String? = null,
    val recurrence: Recurrence? = null,
)
