/*
 * Room contract for list_deletions rows looked up by listId: upsert writes with REPLACE on
 * conflict, find gives the matching row or null, and delete removes every row with that listId.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.lorleria.app.data.local.entity.ListDeletionEntity

@Dao
interface ListDeletionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(deletion: ListDeletionEntity)

    @Query("SELECT * FROM list_deletions WHERE listId = :listId")
    suspend fun find(listId: String): ListDeletionEntity?

    @Query("DELETE FROM list_deletions WHERE listId = :listId")
    suspend fun delete(listId: String)
}
