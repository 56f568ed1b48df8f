package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A rejected change awaiting the user's acknowledgement; [createdAt] is epoch milliseconds. */
@Entity(tableName = "sync_issues")
data class SyncIssueEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val code: String,
    val entity: String,
    val entityId: String,
    val fieldErrorsJson: String?,
    val createdAt: Long,
    val acknowledged: Boolean,
)
