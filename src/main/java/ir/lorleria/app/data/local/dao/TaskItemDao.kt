/*
 * Room access to checklist items, each tied to a task by taskId and soft-deleted through its
 * deleted flag. maxPosition returns -1 when a task has no live items, so adding one yields 0 for
 * the first item. Live reads skip deleted rows, while allForTask and findIncludingDeleted see them
 * too.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import ir.lorleria.app.data.local.entity.TaskItemEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskItemDao {
    /**
     * Items are in ascending position, the order they are shown.
     */
    @Query("SELECT * FROM task_items WHERE deleted = 0 AND taskId = :taskId ORDER BY position")
    fun observeForTask(taskId: String): Flow<List<TaskItemEntity>>

    @Query("SELECT * FROM task_items WHERE deleted = 0 AND taskId = :taskId")
    suspend fun liveForTask(taskId: String): List<TaskItemEntity>

    /**
     * Includes deleted items, unlike liveForTask.
     */
    @Query("SELECT * FROM task_items WHERE taskId = :taskId")
    suspend fun allForTask(taskId: String): List<TaskItemEntity>

    @Query("SELECT * FROM task_items WHERE id = :id AND deleted = 0")
    suspend fun find(id: String): TaskItemEntity?

    @Query("SELECT * FROM task_items WHERE id = :id")
    suspend fun findIncludingDeleted(id: String): TaskItemEntity?

    @Query("SELECT COALESCE(MAX(position), -1) FROM task_items WHERE deleted = 0 AND taskId = :taskId")
    suspend fun maxPosition(taskId: String): Int

    /**
     * Only sets the flag and updatedAt. The row stays until deletePermanently or
     * deleteForTaskPermanently.
     */
    @Query("UPDATE task_items SET deleted = 1, updatedAt = :updatedAt WHERE id = :id")
    suspend fun markDeleted(
        id: String,
        updatedAt: String,
    )

    @Query("UPDATE task_items SET deleted = 0, updatedAt = :updatedAt WHERE id = :id")
    suspend fun markRestored(
        id: String,
        updatedAt: String,
    )

    @Query("DELETE FROM task_items WHERE id = :id")
    suspend fun deletePermanently(id: String)

    /**
     * Hard-deletes every item of the task, deleted or not.
     */
    @Query("DELETE FROM task_items WHERE taskId = :taskId")
    suspend fun deleteForTaskPermanently(taskId: String)

    @Query("DELETE FROM task_items")
    suspend fun clear()

    @Upsert
    suspend fun upsert(item: TaskItemEntity)

    @Upsert
    suspend fun upsertAll(items: List<TaskItemEntity>)
}
