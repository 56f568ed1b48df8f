/*
 * Room contract for the settings table: upsert replaces on conflict, observe and current read
 * whichever row the table returns first, and find looks a row up by id, giving null when absent.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.lorleria.app.data.local.entity.SettingsEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SettingsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: SettingsEntity)

    /** The table holds the signed-in user's row only. */
    @Query("SELECT * FROM settings LIMIT 1")
    fun observe(): Flow<SettingsEntity?>

    @Query("SELECT * FROM settings WHERE id = :userId")
    suspend fun find(userId: String): SettingsEntity?

    @Query("SELECT * FROM settings LIMIT 1")
    suspend fun current(): SettingsEntity?

    @Query("DELETE FROM settings")
    suspend fun clear()
}
