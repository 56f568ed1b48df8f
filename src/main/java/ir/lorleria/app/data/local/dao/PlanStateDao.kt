/*
 * Room access to the single plan_state row keyed by PlanStateEntity.ROW_ID: observe streams it,
 * current reads it once, and upsert replaces it whole.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.lorleria.app.data.local.entity.PlanStateEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlanStateDao {
    @Query("SELECT * FROM plan_state WHERE id = ${PlanStateEntity.ROW_ID}")
    fun observe(): Flow<PlanStateEntity?>

    @Query("SELECT * FROM plan_state WHERE id = ${PlanStateEntity.ROW_ID}")
    suspend fun current(): PlanStateEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(state: PlanStateEntity)

    /**
     * Deletes every row, not just ROW_ID, so both reads then yield null.
     */
    @Query("DELETE FROM plan_state")
    suspend fun clear()
}
