package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import ir.lorleria.app.data.local.entity.SyncIssueEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SyncIssueDao {
    /** The id is generated; the one passed in is ignored. */
    @Insert
    suspend fun insert(issue: SyncIssueEntity)

    /** Unacknowledged issues, oldest first. */
    @Query("SELECT * FROM sync_issues WHERE acknowledged = 0 ORDER BY createdAt, id")
    fun observeOpen(): Flow<List<SyncIssueEntity>>

    @Query("UPDATE sync_issues SET acknowledged = 1 WHERE acknowledged = 0")
    suspend fun acknowledgeAll()

    /** Newest first, acknowledged ones included, at most [limit] rows. */
    @Query("SELECT * FROM sync_issues ORDER BY createdAt DESC, id DESC LIMIT :limit")
    suspend fun recent(limit: Int): List<SyncIssueEntity>
}
