/*
 * Room implementation of TaskItemDao for items of a task, each with a done flag and time, a
 * position and a soft-delete flag. Most reads come in pairs, one skipping rows with deleted = 1
 * and one including them, all decoded by readTaskItemEntities. Writes go through the insert
 * adapter or the text-binding update helper, each in its own transaction. Soft deletion flips the
 * flag and stamps updatedAt, while the permanent deletes remove rows outright. Only observeForTask
 * is ordered, by position, and it re-queries on any task_items change.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.TaskItemEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TaskItemDao_Impl(
  private val db: RoomDatabase,
) : TaskItemDao {
  private val insertAdapterOfTaskItemEntity: EntityInsertAdapter<TaskItemEntity> =
      object : EntityInsertAdapter<TaskItemEntity>() {
    // REPLACE overwrites a clashing row whole, so upserting an item also sets its deleted flag to
    // whatever the entity carries.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `task_items` (`id`,`taskId`,`title`,`done`,`doneAt`,`position`,`createdAt`,`updatedAt`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: TaskItemEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.taskId)
      statement.bindText(3, entity.title)
      statement.bindLong(4, if (entity.done) 1L else 0L)
      // doneAt is the only nullable column and is bound as SQL NULL when absent.
      val _tmpDoneAt: String? = entity.doneAt
      if (_tmpDoneAt == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpDoneAt)
      }
      statement.bindLong(6, entity.position.toLong())
      statement.bindText(7, entity.createdAt)
      statement.bindText(8, entity.updatedAt)
      statement.bindLong(9, if (entity.deleted) 1L else 0L)
    }
  }

  public override suspend fun upsert(item: TaskItemEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfTaskItemEntity.insert(_connection, item)
  }

  /**
   * All items go in one transaction; if any insert throws, none are kept.
   */
  public override suspend fun upsertAll(items: List<TaskItemEntity>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfTaskItemEntity.insert(_connection, items)
  }

  public override fun observeForTask(taskId: String): Flow<List<TaskItemEntity>> {
    val _sql: String = "SELECT * FROM task_items WHERE deleted = 0 AND taskId = ? ORDER BY position"
    return createFlow(db, false, arrayOf("task_items")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, taskId)
        readTaskItemEntities(_stmt)
      }
    }
  }

  /**
   * Unlike observeForTask, this has no ORDER BY, so the rows aren't sorted by position.
   */
  public override suspend fun liveForTask(taskId: String): List<TaskItemEntity> =
      query("SELECT * FROM task_items WHERE deleted = 0 AND taskId = ?", taskId)

  public override suspend fun allForTask(taskId: String): List<TaskItemEntity> =
      query("SELECT * FROM task_items WHERE taskId = ?", taskId)

  /**
   * firstOrNull yields null when no row matches; a soft-deleted item counts as absent here but not
   * in findIncludingDeleted.
   */
  public override suspend fun find(id: String): TaskItemEntity? =
      query("SELECT * FROM task_items WHERE id = ? AND deleted = 0", id).firstOrNull()

  public override suspend fun findIncludingDeleted(id: String): TaskItemEntity? =
      query("SELECT * FROM task_items WHERE id = ?", id).firstOrNull()

  public override suspend fun maxPosition(taskId: String): Int {
    // COALESCE turns the NULL that MAX gives over no rows into -1: live positions 0, 1 and 4 give
    // 4, and a task with none gives -1. Deleted items are ignored.
    val _sql: String = "SELECT COALESCE(MAX(position), -1) FROM task_items WHERE deleted = 0 AND taskId = ?"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, taskId)
        if (_stmt.step()) _stmt.getLong(0).toInt() else 0
      }
    }
  }

  /**
   * Soft delete keeps the row, so allForTask and findIncludingDeleted still return it, and
   * markRestored can flip it back.
   */
  public override suspend fun markDeleted(id: String, updatedAt: String): Unit =
      update("UPDATE task_items SET deleted = 1, updatedAt = ? WHERE id = ?", updatedAt, id)

  public override suspend fun markRestored(id: String, updatedAt: String): Unit =
      update("UPDATE task_items SET deleted = 0, updatedAt = ? WHERE id = ?", updatedAt, id)

  public override suspend fun deletePermanently(id: String): Unit = update("DELETE FROM task_items WHERE id = ?", id)

  /**
   * Removes every item of the task, soft-deleted ones included.
   */
  public override suspend fun deleteForTaskPermanently(taskId: String): Unit =
      update("DELETE FROM task_items WHERE taskId = ?", taskId)

  /**
   * Empties the whole table across all tasks.
   */
  public override suspend fun clear(): Unit = update("DELETE FROM task_items")

  /**
   * Binds the single argument as text to the first placeholder and decodes every resulting row.
   */
  private suspend fun query(_sql: String, arg: String): List<TaskItemEntity> = performSuspending(db, true, false) { _connection ->
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindText(1, arg)
      readTaskItemEntities(_stmt)
    }
  }

  /** Binds [args] as text in placeholder order and runs the write in a transaction. */
  private suspend fun update(_sql: String, vararg args: String): Unit = performSuspending(db, false, true) { _connection ->
    _connection.prepare(_sql).use { _stmt ->
      args.forEachIndexed { _index, _arg -> _stmt.bindText(_index + 1, _arg) }
      _stmt.step()
    }
  }

  private fun readTaskItemEntities(_stmt: SQLiteStatement): MutableList<TaskItemEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfTaskId: Int = getColumnIndexOrThrow(_stmt, "taskId")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfDone: Int = getColumnIndexOrThrow(_stmt, "done")
    val _columnIndexOfDoneAt: Int = getColumnIndexOrThrow(_stmt, "doneAt")
    val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _result: MutableList<TaskItemEntity> = mutableListOf()
    while (_stmt.step()) {
      // doneAt is checked for NULL before getText, and the boolean columns decode as value != 0.
      val _tmpDoneAt: String? = if (_stmt.isNull(_columnIndexOfDoneAt)) null else _stmt.getText(_columnIndexOfDoneAt)
      _result.add(TaskItemEntity(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfTaskId),
          _stmt.getText(_columnIndexOfTitle), _stmt.getLong(_columnIndexOfDone) != 0L, _tmpDoneAt,
          _stmt.getLong(_columnIndexOfPosition).toInt(), _stmt.getText(_columnIndexOfCreatedAt),
          _stmt.getText(_columnIndexOfUpdatedAt), _stmt.getLong(_columnIndexOfDeleted) != 0L))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
