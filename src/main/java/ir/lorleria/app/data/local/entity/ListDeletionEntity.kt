package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A list deleted on this device and the ids (a JSON array) of the tasks moved out of it, kept so
 * the move can be undone if the server refuses the delete.
 */
@Entity(tableName = "list_deletions")
data class ListDeletionEntity(
    @PrimaryKey val listId: String,
    val taskIdsJson: String,
    val deletedAt: String,
)
