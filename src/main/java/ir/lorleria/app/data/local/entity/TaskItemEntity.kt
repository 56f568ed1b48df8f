/*
 * Room row, also serializable, for one checklist item of a task: keyed by its own id, linked to
 * its task through taskId, and ordered by position.
 */
package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "task_items")
data class TaskItemEntity(
    @PrimaryKey val id: String,
    val taskId: String,
    val title: String,
    val done: Boolean,
    val doneAt: String?,
    val position: Int,
    val createdAt: String,
    val updatedAt: String,
    val deleted: Boolean,
)
