/*
 * Implements ListDeletionDao over a RoomDatabase by preparing SQL statements directly. Each method
 * prepares a statement, binds the listId as text, steps it and closes it through use. upsert and
 * delete run through performSuspending as read-write transactions, while find runs as a read-only
 * call without one.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.ListDeletionEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ListDeletionDao_Impl(
  private val db: RoomDatabase,
) : ListDeletionDao {
  private val insertAdapterOfListDeletionEntity: EntityInsertAdapter<ListDeletionEntity> =
      object : EntityInsertAdapter<ListDeletionEntity>() {
    // OR REPLACE deletes any existing row that clashes on a key or unique constraint before
    // inserting, so a repeated upsert overwrites instead of failing.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `list_deletions` (`listId`,`taskIdsJson`,`deletedAt`) VALUES (?,?,?)"

    // Placeholder indexes are 1-based and follow the column order in createQuery.
    protected override fun bind(statement: SQLiteStatement, entity: ListDeletionEntity) {
      statement.bindText(1, entity.listId)
      statement.bindText(2, entity.taskIdsJson)
      statement.bindText(3, entity.deletedAt)
    }
  }

  public override suspend fun upsert(deletion: ListDeletionEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfListDeletionEntity.insert(_connection, deletion)
  }

  public override suspend fun find(listId: String): ListDeletionEntity? {
    val _sql: String = "SELECT * FROM list_deletions WHERE listId = ?"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, listId)
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfTaskIdsJson: Int = getColumnIndexOrThrow(_stmt, "taskIdsJson")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        // Only the first matching row is read; with no match the result is null rather than an
        // exception.
        if (_stmt.step()) {
          ListDeletionEntity(_stmt.getText(_columnIndexOfListId), _stmt.getText(_columnIndexOfTaskIdsJson),
              _stmt.getText(_columnIndexOfDeletedAt))
        } else {
          null
        }
      }
    }
  }

  /**
   * Deleting a listId that has no row changes nothing and raises no error.
   */
  public override suspend fun delete(listId: String): Unit = performSuspending(db, false, true) { _connection ->
    _connection.prepare("DELETE FROM list_deletions WHERE listId = ?").use { _stmt ->
      _stmt.bindText(1, listId)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
