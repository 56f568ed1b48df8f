package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.Recurrence
import ir.lorleria.app.domain.model.TaskPriority
import java.time.Instant
import java.time.LocalDate

/** The fields an edit changes; every [Field.Unset] one stays as it is. */
data class TaskPatch(
    val title: Field<String> = Field.Unset,
    val notes: Field<String?> = Field.Unset,
    val dueDate: Field<LocalDate?> = Field.Unset,
    val dueAt: Field<Instant?> = Field.Unset,
    val remindAt: Field<Instant?> = Field.Unset,
    val priority: Field<TaskPriority> = Field.Unset,
    val listId: Field<String?> = Field.Unset,
    val recurrence: Field<Recurrence?> = Field.Unset,
)
