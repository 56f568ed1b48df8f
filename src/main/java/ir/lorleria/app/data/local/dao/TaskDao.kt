/*
 * Room access to the tasks table. Rows are soft-deleted through the deleted flag, and only
 * deletePermanently and clear remove them. Flow queries re-emit whenever Room sees the tables they
 * read change. Suspend queries give one-shot reads. Cycle instances and plain tasks are filtered
 * on different columns, so the focus and status queries branch on isCycleInstance.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import ir.lorleria.app.data.local.ReminderRow
import ir.lorleria.app.data.local.entity.TaskEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskDao {
    /**
     * Open tasks come before done ones, and within each group a higher position sorts first.
     */
    @Query("SELECT * FROM tasks WHERE deleted = 0 ORDER BY done ASC, position DESC")
    fun observeLive(): Flow<List<TaskEntity>>

    /**
     * Cycle instances show only on their exact occurrenceDate, even when done. Plain tasks show
     * while undone once scheduledDate is on or before the given date, so overdue ones carry
     * forward. Dates are compared as text, so their string format must sort in date order.
     */
    @Query(
        "SELECT * FROM tasks WHERE deleted = 0 AND ((isCycleInstance = 1 AND occurrenceDate = :date) OR (isCycleInstance = 0 AND done = 0 AND scheduledDate <= :date)) ORDER BY done ASC, position DESC",
    )
    fun observeFocus(date: String): Flow<List<TaskEntity>>

    /**
     * The status column is read for plain tasks and occurrenceStatus for cycle instances. Done
     * tasks never appear.
     */
    @Query("SELECT * FROM tasks WHERE deleted = 0 AND done = 0 AND ((isCycleInstance = 0 AND status = :status) OR (isCycleInstance = 1 AND occurrenceStatus = :status)) ORDER BY position DESC")
    fun observeByStatus(status: String): Flow<List<TaskEntity>>

    /**
     * Rows sort by doneAt and fall back to updatedAt when doneAt is null. limit caps the rows,
     * while observeCompletedCount gives the full total.
     */
    @Query("SELECT * FROM tasks WHERE deleted = 0 AND done = 1 ORDER BY COALESCE(doneAt, updatedAt) DESC LIMIT :limit")
    fun observeCompleted(limit: Int): Flow<List<TaskEntity>>

    @Query("SELECT COUNT(*) FROM tasks WHERE deleted = 0 AND done = 1")
    fun observeCompletedCount(): Flow<Int>

    /**
     * Trash view, with the most recently deleted first.
     */
    @Query("SELECT * FROM tasks WHERE deleted = 1 ORDER BY deletedAt DESC LIMIT :limit")
    fun observeDeleted(limit: Int): Flow<List<TaskEntity>>

    @Query("SELECT COUNT(*) FROM tasks WHERE deleted = 1")
    fun observeDeletedCount(): Flow<Int>

    @Query("SELECT * FROM tasks WHERE deleted = 0 AND listId = :listId ORDER BY done ASC, position DESC")
    fun observeByList(listId: String): Flow<List<TaskEntity>>

    /**
     * Ignores the deleted flag, so a trashed task can still be watched. It emits null once no row
     * has this id.
     */
    @Query("SELECT * FROM tasks WHERE id = :id")
    fun observe(id: String): Flow<TaskEntity?>

    @Query("SELECT * FROM tasks WHERE deleted = 0")
    suspend fun liveTasks(): List<TaskEntity>

    @Query("SELECT * FROM tasks WHERE id = :id AND deleted = 0")
    suspend fun find(id: String): TaskEntity?

    @Query("SELECT * FROM tasks WHERE id = :id")
    suspend fun findIncludingDeleted(id: String): TaskEntity?

    @Query("SELECT * FROM tasks WHERE deleted = 0 AND listId = :listId")
    suspend fun liveInList(listId: String): List<TaskEntity>

    /**
     * Also moves deleted rows. A null toListId leaves the tasks with no list. Rows whose listId is
     * already NULL never match, since equality with NULL is not true in SQL.
     */
    @Query("UPDATE tasks SET listId = :toListId WHERE listId = :fromListId")
    suspend fun moveTasksToList(
        fromListId: String,
        toListId: String?,
    )

    /**
     * These cached counts on the task row are set only here, so callers must keep them in step
     * with task_items.
     */
    @Query("UPDATE tasks SET checklistTotal = :total, checklistDone = :done WHERE id = :id")
    suspend fun updateChecklistCounts(
        id: String,
        total: Int,
        done: Int,
    )

    /**
     * deletedAt and updatedAt get the same timestamp.
     */
    @Query("UPDATE tasks SET deleted = 1, deletedAt = :updatedAt, updatedAt = :updatedAt WHERE id = :id")
    suspend fun markDeleted(
        id: String,
        updatedAt: String,
    )

    @Query("UPDATE tasks SET deleted = 0, deletedAt = NULL, updatedAt = :updatedAt WHERE id = :id")
    suspend fun markRestored(
        id: String,
        updatedAt: String,
    )

    @Query("DELETE FROM tasks WHERE id = :id")
    suspend fun deletePermanently(id: String)

    @Query("DELETE FROM tasks")
    suspend fun clear()

    /**
     * Inserts the row, or replaces the one with the same primary key.
     */
    @Upsert
    suspend fun upsert(task: TaskEntity)

    @Upsert
    suspend fun upsertAll(tasks: List<TaskEntity>)

    /**
     * The LEFT JOIN keeps tasks whose list is absent, giving them a null listName. Done tasks are
     * included, so callers must filter them if needed.
     */
    @Query("""
            SELECT t.id,
                   t.title,
                   t.reminderAt,
                   t.repeatEveryMinutes,
                   t.priority,
                   t.done,
                   l.name AS listName
              FROM tasks t
         LEFT JOIN task_lists l ON l.id = t.listId
             WHERE t.deleted = 0
               AND t.reminderAt IS NOT NULL
    """)
    fun observePendingReminders(): Flow<List<ReminderRow>>

    /**
     * Same selection as observePendingReminders, read once instead of observed.
     */
    @Query("""
            SELECT t.id,
                   t.title,
                   t.reminderAt,
                   t.repeatEveryMinutes,
                   t.priority,
                   t.done,
                   l.name AS listName
              FROM tasks t
         LEFT JOIN task_lists l ON l.id = t.listId
             WHERE t.deleted = 0
               AND t.reminderAt IS NOT NULL
    """)
    suspend fun pendingReminders(): List<ReminderRow>
}
