/*
 * Room implementation of SyncStateDao over a single sync_state row at id 1 holding the last
 * cursor, last success time, a consecutive-failure count and a resync flag. upsert creates or
 * replaces the row. After that, the targeted UPDATE methods each change one or two columns through
 * the shared update helper. Those UPDATEs match id 1 only, so before any upsert they change
 * nothing and raise no error. observe re-emits after every write to the table.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.SyncStateEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SyncStateDao_Impl(
  private val db: RoomDatabase,
) : SyncStateDao {
  private val insertAdapterOfSyncStateEntity: EntityInsertAdapter<SyncStateEntity> =
      object : EntityInsertAdapter<SyncStateEntity>() {
    // A clashing row is replaced whole, so upsert overwrites every column, including the failure
    // count and the resync flag.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sync_state` (`id`,`last_cursor`,`last_success_at`,`consecutive_failure_count`,`resync_in_progress`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SyncStateEntity) {
      statement.bindLong(1, entity.id.toLong())
      val _tmpLastCursor: String? = entity.lastCursor
      if (_tmpLastCursor == null) statement.bindNull(2) else statement.bindText(2, _tmpLastCursor)
      val _tmpLastSuccessAt: Long? = entity.lastSuccessAt
      if (_tmpLastSuccessAt == null) statement.bindNull(3) else statement.bindLong(3, _tmpLastSuccessAt)
      statement.bindLong(4, entity.consecutiveFailureCount.toLong())
      statement.bindLong(5, if (entity.resyncInProgress) 1L else 0L)
    }
  }

  public override fun observe(): Flow<SyncStateEntity?> {
    val _sql: String = "SELECT * FROM sync_state WHERE id = 1"
    return createFlow(db, false, arrayOf("sync_state")) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readSyncStateEntity(_stmt) }
    }
  }

  public override suspend fun current(): SyncStateEntity? {
    val _sql: String = "SELECT * FROM sync_state WHERE id = 1"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readSyncStateEntity(_stmt) }
    }
  }

  public override suspend fun upsert(state: SyncStateEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSyncStateEntity.insert(_connection, state)
  }

  /**
   * Records the success time and resets the streak, so a count of 3 becomes 0.
   */
  public override suspend fun markSuccess(at: Long): Unit =
      update("UPDATE sync_state SET last_success_at = ?, consecutive_failure_count = 0 WHERE id = 1") { it.bindLong(1, at) }

  /**
   * A null cursor is bound as SQL NULL and reads back as null.
   */
  public override suspend fun updateCursor(cursor: String?): Unit =
      update("UPDATE sync_state SET last_cursor = ? WHERE id = 1") { if (cursor == null) it.bindNull(1) else it.bindText(1, cursor) }

  /**
   * The increment happens in SQL, so no prior read is needed; a count of 2 becomes 3.
   */
  public override suspend fun incrementFailure(): Unit =
      update("UPDATE sync_state SET consecutive_failure_count = consecutive_failure_count + 1 WHERE id = 1") {}

  /**
   * The flag is stored as 1 or 0 and read back as value != 0.
   */
  public override suspend fun setResyncInProgress(inProgress: Boolean): Unit =
      update("UPDATE sync_state SET resync_in_progress = ? WHERE id = 1") { it.bindLong(1, if (inProgress) 1L else 0L) }

  /**
   * Deletes every row; the targeted updates then change nothing until upsert recreates id 1.
   */
  public override suspend fun clear(): Unit = update("DELETE FROM sync_state") {}

  /**
   * Shared by all writes: bind fills the placeholders, or is an empty lambda when there are none,
   * and the single step runs inside a transaction.
   */
  private suspend fun update(_sql: String, bind: (SQLiteStatement) -> Unit): Unit = performSuspending(db, false, true) { _connection ->
    _connection.prepare(_sql).use { _stmt ->
      bind(_stmt)
      _stmt.step()
    }
  }

  private fun readSyncStateEntity(_stmt: SQLiteStatement): SyncStateEntity? {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfLastCursor: Int = getColumnIndexOrThrow(_stmt, "last_cursor")
    val _columnIndexOfLastSuccessAt: Int = getColumnIndexOrThrow(_stmt, "last_success_at")
    val _columnIndexOfConsecutiveFailureCount: Int = getColumnIndexOrThrow(_stmt, "consecutive_failure_count")
    val _columnIndexOfResyncInProgress: Int = getColumnIndexOrThrow(_stmt, "resync_in_progress")
    // With no id-1 row this returns null, and observe then emits null.
    if (!_stmt.step()) return null
    return SyncStateEntity(_stmt.getLong(_columnIndexOfId).toInt(),
        if (_stmt.isNull(_columnIndexOfLastCursor)) null else _stmt.getText(_columnIndexOfLastCursor),
        if (_stmt.isNull(_columnIndexOfLastSuccessAt)) null else _stmt.getLong(_columnIndexOfLastSuccessAt),
        _stmt.getLong(_columnIndexOfConsecutiveFailureCount).toInt(), _stmt.getLong(_columnIndexOfResyncInProgress) != 0L)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
