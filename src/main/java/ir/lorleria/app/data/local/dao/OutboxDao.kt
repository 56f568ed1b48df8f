package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.lorleria.app.data.local.entity.OutboxMutationEntity
import kotlinx.coroutines.flow.Flow

/**
 * Ordered queue of pending mutations, read oldest-first by createdAt.
 * [nextCreatedAt] mints the next strictly-increasing sequence so append order is deterministic.
 */
@Dao
interface OutboxDao {
    /**
     * On a conflict the insert throws rather than replacing, so a queued mutation is never
     * overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(mutation: OutboxMutationEntity)

    /** Oldest-first batch, at most [limit] rows. */
    @Query("SELECT * FROM outbox ORDER BY createdAt ASC, mutationId ASC LIMIT :limit")
    suspend fun nextBatch(limit: Int): List<OutboxMutationEntity>

    /**
     * Same ordering as nextBatch; mutationId breaks ties between equal createdAt values.
     */
    @Query(
        """
        SELECT * FROM outbox WHERE entity = :entity AND entityId = :entityId
        ORDER BY createdAt ASC, mutationId ASC
        """,
    )
    suspend fun forEntity(entity: String, entityId: String): List<OutboxMutationEntity>

    /** The next append sequence: one past the current maximum (1 for an empty queue). */
    @Query("SELECT COALESCE(MAX(createdAt), 0) + 1 FROM outbox")
    suspend fun nextCreatedAt(): Long

    @Query("SELECT COUNT(*) FROM outbox")
    suspend fun count(): Int

    /**
     * Emits again whenever the outbox table changes.
     */
    @Query("SELECT COUNT(*) FROM outbox")
    fun observeCount(): Flow<Int>

    @Query("SELECT DISTINCT entity, entityId FROM outbox")
    suspend fun entityRefs(): List<OutboxEntityRef>

    /**
     * No ORDER BY, so row order is unspecified.
     */
    @Query("SELECT * FROM outbox")
    suspend fun all(): List<OutboxMutationEntity>

    @Query("DELETE FROM outbox WHERE mutationId = :mutationId")
    suspend fun delete(mutationId: String)

    /**
     * Changes nothing when mutationId matches no row.
     */
    @Query("UPDATE outbox SET attempts = attempts + 1 WHERE mutationId = :mutationId")
    suspend fun incrementAttempts(mutationId: String)

    @Query("DELETE FROM outbox")
    suspend fun clear()
}
