package ir.lorleria.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One queued mutation; [createdAt] is the append sequence, not a clock time. */
@Entity(tableName = "outbox")
data class OutboxMutationEntity(
    @PrimaryKey val mutationId: String,
    val entity: String,
    val op: String,
    val entityId: String,
    val fieldsJson: String,
    val localContextJson: String?,
    val createdAt: Long,
    val attempts: Int,
)
