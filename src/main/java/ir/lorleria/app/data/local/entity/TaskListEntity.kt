package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/** [serverVersion] is only reset by TaskListDao's delete and restore queries. */
@Serializable
@Entity(tableName = "task_lists")
data class TaskListEntity(
    @PrimaryKey val id: String,
    val name: String,
    val isDefault: Boolean,
    val position: Int,
    val createdAt: String,
    val updatedAt: String,
    val deleted: Boolean,
    val serverVersion: Int = 0,
)
