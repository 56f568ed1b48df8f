/*
 * Room entity for the single sync bookkeeping row, with snake_case column names; its defaults give
 * a fresh state with no cursor, no success time, zero failures and no resync running.
 */
package ir.lorleria.app.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The single sync bookkeeping row; [lastSuccessAt] is epoch milliseconds. */
@Entity(tableName = "sync_state")
data class SyncStateEntity(
    @PrimaryKey val id: Int = ROW_ID,
    @ColumnInfo(name = "last_cursor") val lastCursor: String? = null,
    @ColumnInfo(name = "last_success_at") val lastSuccessAt: Long? = null,
    @ColumnInfo(name = "consecutive_failure_count") val consecutiveFailureCount: Int = 0,
    @ColumnInfo(name = "resync_in_progress") val resyncInProgress: Boolean = false,
) {
    /**
     * The default id is fixed, so every write that keeps it replaces the same row.
     */
    companion object {
        const val ROW_ID = 1
    }
}
