package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.lorleria.app.data.local.entity.ResyncSnapshotEntity

@Dao
interface ResyncSnapshotDao {
    /**
     * There is no ORDER BY, so row order is not guaranteed.
     */
    @Query("SELECT * FROM resync_snapshot")
    suspend fun all(): List<ResyncSnapshotEntity>

    /**
     * Rows whose primary key already exists are replaced, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(snapshots: List<ResyncSnapshotEntity>)

    /** Single row at a time; replaces an existing row with the same primary key. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(snapshot: ResyncSnapshotEntity)

    @Query("DELETE FROM resync_snapshot")
    suspend fun clear()
}
