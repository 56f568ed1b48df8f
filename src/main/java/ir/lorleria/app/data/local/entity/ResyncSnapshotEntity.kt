package ir.lorleria.app.data.local.entity

import androidx.room.Entity

/** A row with pending local changes, saved as JSON while a full resync replaces the tables. */
@Entity(tableName = "resync_snapshot", primaryKeys = ["entity", "entityId"])
data class ResyncSnapshotEntity(
    val entity: String,
    val entityId: String,
    val payloadJson: String,
    val deleted: Boolean,
)
