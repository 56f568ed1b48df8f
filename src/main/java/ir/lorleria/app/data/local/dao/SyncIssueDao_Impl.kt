/*
 * Room implementation of SyncIssueDao: issues are appended with a database-assigned id and read
 * back through readSyncIssueEntities. observeOpen returns them as a Flow of open issues that
 * re-queries on any sync_issues change, and recent as a bounded read-only list of the newest ones.
 * acknowledgeAll flips every open issue at once, so observeOpen then emits an empty list.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.SyncIssueEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SyncIssueDao_Impl(
  private val db: RoomDatabase,
) : SyncIssueDao {
  /**
   * OR ABORT makes insert throw a constraint error when a non-zero id already exists, leaving the
   * table unchanged; id 0 never clashes because nullif maps it to NULL.
   */
  private val insertAdapterOfSyncIssueEntity: EntityInsertAdapter<SyncIssueEntity> =
      object : EntityInsertAdapter<SyncIssueEntity>() {
    // nullif turns the default id 0 into NULL, so SQLite assigns the next rowid.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `sync_issues` (`id`,`code`,`entity`,`entityId`,`fieldErrorsJson`,`createdAt`,`acknowledged`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SyncIssueEntity) {
      // An entity with id 0 is stored under the next rowid, for example 8 when the largest id is
      // 7; an entity with id 42 is stored as 42.
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.code)
      statement.bindText(3, entity.entity)
      statement.bindText(4, entity.entityId)
      val _tmpFieldErrorsJson: String? = entity.fieldErrorsJson
      if (_tmpFieldErrorsJson == null) statement.bindNull(5) else statement.bindText(5, _tmpFieldErrorsJson)
      // Both queries sort on this Long, with id breaking ties between issues that share a
      // createdAt value.
      statement.bindLong(6, entity.createdAt)
      statement.bindLong(7, if (entity.acknowledged) 1L else 0L)
    }
  }

  public override suspend fun insert(issue: SyncIssueEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSyncIssueEntity.insert(_connection, issue)
  }

  public override fun observeOpen(): Flow<List<SyncIssueEntity>> {
    val _sql: String = "SELECT * FROM sync_issues WHERE acknowledged = 0 ORDER BY createdAt, id"
    return createFlow(db, false, arrayOf("sync_issues")) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readSyncIssueEntities(_stmt) }
    }
  }

  /**
   * Only rows still at 0 are touched, so a second call changes nothing; acknowledged rows stay in
   * the table and still appear in recent.
   */
  public override suspend fun acknowledgeAll(): Unit = performSuspending(db, false, true) { _connection ->
    _connection.prepare("UPDATE sync_issues SET acknowledged = 1 WHERE acknowledged = 0").use { _stmt -> _stmt.step() }
  }

  public override suspend fun recent(limit: Int): List<SyncIssueEntity> {
    val _sql: String = "SELECT * FROM sync_issues ORDER BY createdAt DESC, id DESC LIMIT ?"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindLong(1, limit.toLong())
        readSyncIssueEntities(_stmt)
      }
    }
  }

  private fun readSyncIssueEntities(_stmt: SQLiteStatement): MutableList<SyncIssueEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfCode: Int = getColumnIndexOrThrow(_stmt, "code")
    val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
    val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
    val _columnIndexOfFieldErrorsJson: Int = getColumnIndexOrThrow(_stmt, "fieldErrorsJson")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
    val _columnIndexOfAcknowledged: Int = getColumnIndexOrThrow(_stmt, "acknowledged")
    val _result: MutableList<SyncIssueEntity> = mutableListOf()
    // Rows are collected in the order the SQL sorted them; fieldErrorsJson is the only nullable
    // column read.
    while (_stmt.step()) {
      _result.add(SyncIssueEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfCode),
          _stmt.getText(_columnIndexOfEntity), _stmt.getText(_columnIndexOfEntityId),
          if (_stmt.isNull(_columnIndexOfFieldErrorsJson)) null else _stmt.getText(_columnIndexOfFieldErrorsJson),
          _stmt.getLong(_columnIndexOfCreatedAt), _stmt.getLong(_columnIndexOfAcknowledged) != 0L))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
