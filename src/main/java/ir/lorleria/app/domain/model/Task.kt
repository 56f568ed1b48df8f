package ir.lorleria.app.domain.model

import java.time.Instant
import java.time.LocalDate

/** A to-do task. A task is due on a whole day ([dueDate]) or at a moment ([dueAt]); a plain one has neither. */
data class Task(
    val id: String,
    val title: String,
    val notes: String?,
    val dueDate: LocalDate?,
    val dueAt: Instant?,
    val remindAt: Instant?,
    val focusDate: LocalDate?,
    val priority: TaskPriority,
    val status: TaskStatus,
    val completedAt: Instant?,
    val listId: String?,
    val recurrence: Recurrence?,
    val seriesId: String?,
    val recurrenceParentId: String?,
    val checklist: ChecklistProgress,
    val createdAt: Instant,
    val updatedAt: Instant,
)

/** Stored and sent by name. */
enum class TaskStatus { OPEN, DONE }

/** Stored and sent by name; the entries order is the chip order. */
enum class TaskPriority { HIGH, MEDIUM, LOW }

/** How many checklist items a task has, and how many of them are done. */
data class ChecklistProgress(val total: Int, val done: Int)

/** A user's list; the default list is the Inbox. */
data class TaskList(
    val id: String,
    val name: String,
    val isDefault: Boolean,
    val position: Int,
    val createdAt: Instant,
    val updatedAt: Instant,
)

/** One checklist item of a task. */
data class TaskItem(
    val id: String,
    val taskId: String,
    val title: String,
    val done: Boolean,
    val doneAt: Instant?,
    val position: Int,
    val createdAt: Instant,
    val updatedAt: Instant,
)
