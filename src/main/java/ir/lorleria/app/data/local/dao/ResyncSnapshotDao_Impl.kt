/*
 * Room implementation of ResyncSnapshotDao storing rows of entity name, entity id, JSON payload
 * and a deleted flag held as 0 or 1. all reads every row in one read-only call. upsert, upsertAll
 * and clear each run as a write transaction, and both upserts share one INSERT OR REPLACE adapter.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.ResyncSnapshotEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ResyncSnapshotDao_Impl(
  private val db: RoomDatabase,
) : ResyncSnapshotDao {
  private val insertAdapterOfResyncSnapshotEntity: EntityInsertAdapter<ResyncSnapshotEntity> =
      object : EntityInsertAdapter<ResyncSnapshotEntity>() {
    // A snapshot that clashes on a key or unique constraint overwrites the stored one instead of
    // making the insert fail.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `resync_snapshot` (`entity`,`entityId`,`payloadJson`,`deleted`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ResyncSnapshotEntity) {
      statement.bindText(1, entity.entity)
      statement.bindText(2, entity.entityId)
      statement.bindText(3, entity.payloadJson)
      statement.bindLong(4, if (entity.deleted) 1L else 0L)
    }
  }

  /**
   * Rows come back in no set order, since the query has no ORDER BY; an empty table gives an empty
   * list.
   */
  public override suspend fun all(): List<ResyncSnapshotEntity> {
    val _sql: String = "SELECT * FROM resync_snapshot"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<ResyncSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(ResyncSnapshotEntity(_stmt.getText(_columnIndexOfEntity), _stmt.getText(_columnIndexOfEntityId),
              _stmt.getText(_columnIndexOfPayloadJson), _stmt.getLong(_columnIndexOfDeleted) != 0L))
        }
        _result
      }
    }
  }

  /**
   * Every snapshot is inserted in one transaction, so if one insert throws, none of the list is
   * kept; an empty list writes nothing.
   */
  public override suspend fun upsertAll(snapshots: List<ResyncSnapshotEntity>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfResyncSnapshotEntity.insert(_connection, snapshots)
  }

  public override suspend fun upsert(snapshot: ResyncSnapshotEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfResyncSnapshotEntity.insert(_connection, snapshot)
  }

  /**
   * Clears every snapshot regardless of its deleted flag.
   */
  public override suspend fun clear(): Unit = performSuspending(db, false, true) { _connection ->
    _connection.prepare("DELETE FROM resync_snapshot").use { _stmt -> _stmt.step() }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
