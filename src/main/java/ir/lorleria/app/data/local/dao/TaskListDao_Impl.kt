/*
 * Room implementation of TaskListDao for lists with a name, a default flag, a position, a
 * soft-delete flag and an integer serverVersion. Reads either skip rows with deleted = 1 or
 * include them. All are decoded by readTaskListEntities, and single lookups are cut to
 * firstOrNull. The two Flows re-query on any task_lists change. Writes run through the insert
 * adapter or the text-binding update helper, each in a transaction, and both soft delete and
 * restore also reset serverVersion to 0.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.TaskListEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TaskListDao_Impl(
  private val db: RoomDatabase,
) : TaskListDao {
  private val insertAdapterOfTaskListEntity: EntityInsertAdapter<TaskListEntity> =
      object : EntityInsertAdapter<TaskListEntity>() {
    // REPLACE overwrites a clashing row whole, so an upsert sets serverVersion and deleted to
    // exactly what the entity holds.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `task_lists` (`id`,`name`,`isDefault`,`position`,`createdAt`,`updatedAt`,`deleted`,`serverVersion`) VALUES (?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: TaskListEntity) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindLong(3, if (entity.isDefault) 1L else 0L)
      statement.bindLong(4, entity.position.toLong())
      statement.bindText(5, entity.createdAt)
      statement.bindText(6, entity.updatedAt)
      statement.bindLong(7, if (entity.deleted) 1L else 0L)
      statement.bindLong(8, entity.serverVersion.toLong())
    }
  }

  public override suspend fun upsert(list: TaskListEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfTaskListEntity.insert(_connection, list)
  }

  public override suspend fun upsertAll(lists: List<TaskListEntity>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfTaskListEntity.insert(_connection, lists)
  }

  public override fun observeLive(): Flow<List<TaskListEntity>> {
    // isDefault DESC puts the default list (1) ahead of the rest (0), and positions ascend after
    // that: a default at position 3 comes before other lists at 0 and 1.
    val _sql: String = "SELECT * FROM task_lists WHERE deleted = 0 ORDER BY isDefault DESC, position"
    return createFlow(db, false, arrayOf("task_lists")) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readTaskListEntities(_stmt) }
    }
  }

  /**
   * There is no deleted filter, so this keeps emitting a soft-deleted list; it emits null only
   * when no row has the id.
   */
  public override fun observe(id: String): Flow<TaskListEntity?> {
    val _sql: String = "SELECT * FROM task_lists WHERE id = ?"
    return createFlow(db, false, arrayOf("task_lists")) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, id)
        readTaskListEntities(_stmt).firstOrNull()
      }
    }
  }

  public override suspend fun liveLists(): List<TaskListEntity> {
    // Unordered, unlike observeLive.
    val _sql: String = "SELECT * FROM task_lists WHERE deleted = 0"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readTaskListEntities(_stmt) }
    }
  }

  public override suspend fun maxPosition(): Int {
    // COALESCE gives -1 when there are no live lists: live positions 0 and 2 give 2. Deleted lists
    // don't count.
    val _sql: String = "SELECT COALESCE(MAX(position), -1) FROM task_lists WHERE deleted = 0"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> if (_stmt.step()) _stmt.getLong(0).toInt() else 0 }
    }
  }

  public override suspend fun defaultList(): TaskListEntity? {
    // LIMIT 1 has no ORDER BY, so if several live lists have isDefault = 1, which one comes back
    // isn't fixed; none gives null.
    val _sql: String = "SELECT * FROM task_lists WHERE deleted = 0 AND isDefault = 1 LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readTaskListEntities(_stmt).firstOrNull() }
    }
  }

  public override suspend fun find(id: String): TaskListEntity? = findBy("SELECT * FROM task_lists WHERE id = ? AND deleted = 0", id)

  public override suspend fun findIncludingDeleted(id: String): TaskListEntity? = findBy("SELECT * FROM task_lists WHERE id = ?", id)

  /**
   * Besides flagging the row and stamping updatedAt, this sets serverVersion to 0; markRestored
   * does the same.
   */
  public override suspend fun markDeleted(id: String, updatedAt: String): Unit =
      update("UPDATE task_lists SET deleted = 1, updatedAt = ?, serverVersion = 0 WHERE id = ?", updatedAt, id)

  public override suspend fun markRestored(id: String, updatedAt: String): Unit =
      update("UPDATE task_lists SET deleted = 0, updatedAt = ?, serverVersion = 0 WHERE id = ?", updatedAt, id)

  /**
   * Removes only the list row; no task rows are touched here.
   */
  public override suspend fun deletePermanently(id: String): Unit = update("DELETE FROM task_lists WHERE id = ?", id)

  public override suspend fun clear(): Unit = update("DELETE FROM task_lists")

  /**
   * Backs find and findIncludingDeleted, which differ only in the deleted filter; no match gives
   * null.
   */
  private suspend fun findBy(_sql: String, id: String): TaskListEntity? = performSuspending(db, true, false) { _connection ->
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindText(1, id)
      readTaskListEntities(_stmt).firstOrNull()
    }
  }

  /** Binds [args] as text in placeholder order and runs the write in a transaction. */
  private suspend fun update(_sql: String, vararg args: String): Unit = performSuspending(db, false, true) { _connection ->
    _connection.prepare(_sql).use { _stmt ->
      args.forEachIndexed { _index, _arg -> _stmt.bindText(_index + 1, _arg) }
      // Each arg is bound as text at its 1-based placeholder in order: markDeleted binds updatedAt
      // to 1 and id to 2.
      _stmt.step()
    }
  }

  private fun readTaskListEntities(_stmt: SQLiteStatement): MutableList<TaskListEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfIsDefault: Int = getColumnIndexOrThrow(_stmt, "isDefault")
    val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
    val _columnIndexOfServerVersion: Int = getColumnIndexOrThrow(_stmt, "serverVersion")
    val _result: MutableList<TaskListEntity> = mutableListOf()
    // Rows are decoded in query order, and isDefault and deleted come back as value != 0.
    while (_stmt.step()) {
      _result.add(TaskListEntity(_stmt.getText(_columnIndexOfId), _stmt.getText(_columnIndexOfName),
          _stmt.getLong(_columnIndexOfIsDefault) != 0L, _stmt.getLong(_columnIndexOfPosition).toInt(),
          _stmt.getText(_columnIndexOfCreatedAt), _stmt.getText(_columnIndexOfUpdatedAt),
          _stmt.getLong(_columnIndexOfDeleted) != 0L, _stmt.getLong(_columnIndexOfServerVersion).toInt()))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
