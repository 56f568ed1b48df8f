package ir.lorleria.app.domain.model

import java.time.Instant
import java.time.LocalDate

/** A task for tests; only the fields a test cares about need naming. */
fun task(
    id: String,
    title: String = id,
    notes: String? = null,
    dueDate: LocalDate? = null,
    dueAt: Instant? = null,
    remindAt: Instant? = null,
    focusDate: LocalDate? = null,
    priority: TaskPriority = TaskPriority.MEDIUM,
    completedAt: Instant? = null,
    listId: String? = null,
    createdAt: Instant = Instant.parse("2024-10-01T08:00:00Z"),
    updatedAt: Instant = createdAt,
) = Task(
    id, title, notes, dueDate, dueAt, remindAt, focusDate, priority,
    if (completedAt == null) TaskStatus.OPEN else TaskStatus.DONE, completedAt, listId,
    null, null, null, ChecklistProgress(0, 0), createdAt, updatedAt,
)
