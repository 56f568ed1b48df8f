/*
 * Room access to the single sync_state row keyed by SyncStateEntity.ROW_ID, with targeted UPDATEs
 * for success, cursor, failure count and the resync flag.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.lorleria.app.data.local.entity.SyncStateEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SyncStateDao {
    @Query("SELECT * FROM sync_state WHERE id = ${SyncStateEntity.ROW_ID}")
    fun observe(): Flow<SyncStateEntity?>

    @Query("SELECT * FROM sync_state WHERE id = ${SyncStateEntity.ROW_ID}")
    suspend fun current(): SyncStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(state: SyncStateEntity)

    /**
     * Like the other UPDATEs here, this changes nothing if the row is missing, so upsert must
     * create it first; a success resets the failure streak to 0.
     */
    @Query("UPDATE sync_state SET last_success_at = :at, consecutive_failure_count = 0 WHERE id = ${SyncStateEntity.ROW_ID}")
    suspend fun markSuccess(
        at: Long,
    )

    @Query("UPDATE sync_state SET last_cursor = :cursor WHERE id = ${SyncStateEntity.ROW_ID}")
    suspend fun updateCursor(cursor: String?)

    /**
     * Counts in SQL, so no read is needed: two failures after a success leave 2.
     */
    @Query("UPDATE sync_state SET consecutive_failure_count = consecutive_failure_count + 1 WHERE id = ${SyncStateEntity.ROW_ID}")
    suspend fun incrementFailure()

    @Query("UPDATE sync_state SET resync_in_progress = :inProgress WHERE id = ${SyncStateEntity.ROW_ID}")
    suspend fun setResyncInProgress(inProgress: Boolean)

    @Query("DELETE FROM sync_state")
    suspend fun clear()
}
