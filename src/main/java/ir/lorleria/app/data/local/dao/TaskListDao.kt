/*
 * Room access to task lists, soft-deleted through the deleted flag. maxPosition returns -1 when
 * there are no live lists, so the first new list can take position 0. Both deleting and restoring
 * a list reset serverVersion to 0, unlike the task and item DAOs.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import ir.lorleria.app.data.local.entity.TaskListEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskListDao {
    /**
     * The default list comes first, then the rest in ascending position.
     */
    @Query("SELECT * FROM task_lists WHERE deleted = 0 ORDER BY isDefault DESC, position")
    fun observeLive(): Flow<List<TaskListEntity>>

    @Query("SELECT * FROM task_lists WHERE id = :id")
    fun observe(id: String): Flow<TaskListEntity?>

    @Query("SELECT * FROM task_lists WHERE deleted = 0")
    suspend fun liveLists(): List<TaskListEntity>

    @Query("SELECT COALESCE(MAX(position), -1) FROM task_lists WHERE deleted = 0")
    suspend fun maxPosition(): Int

    /**
     * If several live rows are flagged default, LIMIT 1 returns an unspecified one. It returns
     * null when none are.
     */
    @Query("SELECT * FROM task_lists WHERE deleted = 0 AND isDefault = 1 LIMIT 1")
    suspend fun defaultList(): TaskListEntity?

    @Query("SELECT * FROM task_lists WHERE id = :id AND deleted = 0")
    suspend fun find(id: String): TaskListEntity?

    @Query("SELECT * FROM task_lists WHERE id = :id")
    suspend fun findIncludingDeleted(id: String): TaskListEntity?

    @Query("UPDATE task_lists SET deleted = 1, updatedAt = :updatedAt, serverVersion = 0 WHERE id = :id")
    suspend fun markDeleted(
        id: String,
        updatedAt: String,
    )

    /**
     * Restoring also zeroes serverVersion, the same as markDeleted.
     */
    @Query("UPDATE task_lists SET deleted = 0, updatedAt = :updatedAt, serverVersion = 0 WHERE id = :id")
    suspend fun markRestored(
        id: String,
        updatedAt: String,
    )

    /**
     * Removes only the list row. Tasks still pointing at it keep their listId unless
     * moveTasksToList runs.
     */
    @Query("DELETE FROM task_lists WHERE id = :id")
    suspend fun deletePermanently(id: String)

    @Query("DELETE FROM task_lists")
    suspend fun clear()

    @Upsert
    suspend fun upsert(list: TaskListEntity)

    @Upsert
    suspend fun upsertAll(lists: List<TaskListEntity>)
}
