package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Dates and instants are ISO-8601 text; priority and status are enum names. The constructor order
 * is the column order TaskDao_Impl reads in.
 */
@Serializable
@Entity(tableName = "tasks")
data class TaskEntity(
    @PrimaryKey val id: String,
    val title: String,
    val notes: String?,
    val dueDate: String?,
    val dueAt: String?,
    val remindAt: String?,
    val focusDate: String?,
    val priority: String,
    val status: String,
    val completedAt: String?,
    val listId: String?,
    val recurrenceJson: String?,
    val seriesId: String?,
    val recurrenceParentId: String?,
    val checklistTotal: Int,
    val checklistDone: Int,
    val createdAt: String,
    val updatedAt: String,
    val deleted: Boolean,
)
