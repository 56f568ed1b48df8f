/*
 * Implements the outbox queue on top of a RoomDatabase. Each method prepares one SQL statement on
 * a connection and binds its arguments. It then steps through the rows, maps the columns into
 * OutboxMutationEntity or OutboxEntityRef values, and closes the statement in a finally block.
 * Reads go through performSuspending with a read-only connection, while writes use a writable
 * connection inside a transaction. Queue order is createdAt, then mutationId, and nextCreatedAt
 * supplies the next createdAt value. The database handle and the insert adapter are built once in
 * init and shared by all calls.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.OutboxMutationEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "KotlinRedundantDiagnosticSuppress",
    "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class OutboxDao_Impl(
  __db: RoomDatabase,
) : OutboxDao {
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert. Its INSERT OR ABORT statement makes a row that breaks
   * any table constraint fail with an exception, so a queued row is never silently replaced.
   */
  private val __insertAdapterOfOutboxMutationEntity: EntityInsertAdapter<OutboxMutationEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfOutboxMutationEntity = object : EntityInsertAdapter<OutboxMutationEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `outbox` (`mutationId`,`entity`,`op`,`entityId`,`fieldsJson`,`localContextJson`,`createdAt`,`attempts`) VALUES (?,?,?,?,?,?,?,?)"

      // Parameter slots 1 to 8 follow the column list in createQuery. Reordering either one
      // without the other would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: OutboxMutationEntity) {
        statement.bindText(1, entity.mutationId)
        statement.bindText(2, entity.entity)
        statement.bindText(3, entity.op)
        statement.bindText(4, entity.entityId)
        statement.bindText(5, entity.fieldsJson)
        // localContextJson is the only nullable field bound here, and a Kotlin null is stored as
        // SQL NULL rather than as text.
        val _tmpLocalContextJson: String? = entity.localContextJson
        if (_tmpLocalContextJson == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLocalContextJson)
        }
        statement.bindLong(7, entity.createdAt)
        // attempts is an Int but is bound through the 64-bit integer binder, so it is widened to
        // Long.
        statement.bindLong(8, entity.attempts.toLong())
      }
    }
  }

  /**
   * Runs inside a writable transaction, so a failed insert leaves no partial row.
   */
  public override suspend fun insert(mutation: OutboxMutationEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOutboxMutationEntity.insert(_connection, mutation)
  }

  /**
   * Returns the oldest rows first. Ties on createdAt are broken by mutationId, so the order is
   * total and repeatable. For example, rows with createdAt 3, 1 and 2 and limit 2 return the rows
   * with createdAt 1 and 2. A limit of 0 returns an empty list, and in SQLite a negative LIMIT
   * means no limit.
   */
  public override suspend fun nextBatch(limit: Int): List<OutboxMutationEntity> {
    val _sql: String = "SELECT * FROM outbox ORDER BY createdAt ASC, mutationId ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column positions are resolved by name once, before the loop. getColumnIndexOrThrow
        // throws if a column is absent from the result, so a schema mismatch surfaces as an
        // exception instead of misread values.
        val _columnIndexOfMutationId: Int = getColumnIndexOrThrow(_stmt, "mutationId")
        val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
        val _columnIndexOfOp: Int = getColumnIndexOrThrow(_stmt, "op")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfFieldsJson: Int = getColumnIndexOrThrow(_stmt, "fieldsJson")
        val _columnIndexOfLocalContextJson: Int = getColumnIndexOrThrow(_stmt, "localContextJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _result: MutableList<OutboxMutationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxMutationEntity
          val _tmpMutationId: String
          _tmpMutationId = _stmt.getText(_columnIndexOfMutationId)
          val _tmpEntity: String
          _tmpEntity = _stmt.getText(_columnIndexOfEntity)
          val _tmpOp: String
          _tmpOp = _stmt.getText(_columnIndexOfOp)
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          val _tmpFieldsJson: String
          _tmpFieldsJson = _stmt.getText(_columnIndexOfFieldsJson)
          // The NULL check comes first so that a stored NULL becomes a Kotlin null instead of
          // being read as text.
          val _tmpLocalContextJson: String?
          if (_stmt.isNull(_columnIndexOfLocalContextJson)) {
            _tmpLocalContextJson = null
          } else {
            _tmpLocalContextJson = _stmt.getText(_columnIndexOfLocalContextJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAttempts: Int
          // SQLite returns integers as Long, so the value is narrowed to match the Int field of
          // the entity.
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          // Arguments are positional and must follow the constructor's parameter order.
          _item = OutboxMutationEntity(_tmpMutationId,_tmpEntity,_tmpOp,_tmpEntityId,_tmpFieldsJson,_tmpLocalContextJson,_tmpCreatedAt,_tmpAttempts)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * trimMargin removes the leading margin markers, leaving only the SQL text. Rows for one entity
   * and entityId come back in the same queue order as nextBatch. If nothing matches, the result is
   * an empty list.
   */
  public override suspend fun forEntity(entity: String, entityId: String): List<OutboxMutationEntity> {
    val _sql: String = """
        |
        |        SELECT * FROM outbox WHERE entity = ? AND entityId = ?
        |        ORDER BY createdAt ASC, mutationId ASC
        |        
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // entity goes to the first placeholder and entityId to the second, matching the order in
        // the WHERE clause.
        _stmt.bindText(_argIndex, entity)
        _argIndex = 2
        _stmt.bindText(_argIndex, entityId)
        val _columnIndexOfMutationId: Int = getColumnIndexOrThrow(_stmt, "mutationId")
        val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
        val _columnIndexOfOp: Int = getColumnIndexOrThrow(_stmt, "op")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfFieldsJson: Int = getColumnIndexOrThrow(_stmt, "fieldsJson")
        val _columnIndexOfLocalContextJson: Int = getColumnIndexOrThrow(_stmt, "localContextJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _result: MutableList<OutboxMutationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxMutationEntity
          val _tmpMutationId: String
          _tmpMutationId = _stmt.getText(_columnIndexOfMutationId)
          val _tmpEntity: String
          _tmpEntity = _stmt.getText(_columnIndexOfEntity)
          val _tmpOp: String
          _tmpOp = _stmt.getText(_columnIndexOfOp)
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          val _tmpFieldsJson: String
          _tmpFieldsJson = _stmt.getText(_columnIndexOfFieldsJson)
          val _tmpLocalContextJson: String?
          if (_stmt.isNull(_columnIndexOfLocalContextJson)) {
            _tmpLocalContextJson = null
          } else {
            _tmpLocalContextJson = _stmt.getText(_columnIndexOfLocalContextJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          _item = OutboxMutationEntity(_tmpMutationId,_tmpEntity,_tmpOp,_tmpEntityId,_tmpFieldsJson,_tmpLocalContextJson,_tmpCreatedAt,_tmpAttempts)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * MAX over an empty table is NULL, COALESCE turns it into 0, and adding 1 gives 1. With existing
   * createdAt values 4 and 7 the result is 8. An aggregate query always yields one row, so the
   * result comes from the first branch.
   */
  public override suspend fun nextCreatedAt(): Long {
    val _sql: String = "SELECT COALESCE(MAX(createdAt), 0) + 1 FROM outbox"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Long
        if (_stmt.step()) {
          val _tmp: Long
          _tmp = _stmt.getLong(0)
          _result = _tmp
        } else {
          _result = 0L
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * COUNT(*) yields exactly one row, so this returns the number of queued mutations, 0 for an
   * empty queue.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM outbox"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * createFlow reruns the query and emits a new count whenever the outbox table is invalidated,
   * such as after insert, delete or clear. The block does not run inside a transaction.
   */
  public override fun observeCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM outbox"
    return createFlow(__db, false, arrayOf("outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DISTINCT yields each entity and entityId pair once, however many mutations are queued for it.
   * Columns are read by position because the select list is fixed at entity, then entityId. The
   * query has no ORDER BY, so the pairs come back in no set order.
   */
  public override suspend fun entityRefs(): List<OutboxEntityRef> {
    val _sql: String = "SELECT DISTINCT entity, entityId FROM outbox"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<OutboxEntityRef> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxEntityRef
          val _tmpEntity: String
          _tmpEntity = _stmt.getText(0)
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(1)
          _item = OutboxEntityRef(_tmpEntity,_tmpEntityId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * There is no ORDER BY, so rows come back in whatever order SQLite produces. Callers that depend
   * on queue order use nextBatch or forEntity instead.
   */
  public override suspend fun all(): List<OutboxMutationEntity> {
    val _sql: String = "SELECT * FROM outbox"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfMutationId: Int = getColumnIndexOrThrow(_stmt, "mutationId")
        val _columnIndexOfEntity: Int = getColumnIndexOrThrow(_stmt, "entity")
        val _columnIndexOfOp: Int = getColumnIndexOrThrow(_stmt, "op")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfFieldsJson: Int = getColumnIndexOrThrow(_stmt, "fieldsJson")
        val _columnIndexOfLocalContextJson: Int = getColumnIndexOrThrow(_stmt, "localContextJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfAttempts: Int = getColumnIndexOrThrow(_stmt, "attempts")
        val _result: MutableList<OutboxMutationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OutboxMutationEntity
          val _tmpMutationId: String
          _tmpMutationId = _stmt.getText(_columnIndexOfMutationId)
          val _tmpEntity: String
          _tmpEntity = _stmt.getText(_columnIndexOfEntity)
          val _tmpOp: String
          _tmpOp = _stmt.getText(_columnIndexOfOp)
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          val _tmpFieldsJson: String
          _tmpFieldsJson = _stmt.getText(_columnIndexOfFieldsJson)
          val _tmpLocalContextJson: String?
          if (_stmt.isNull(_columnIndexOfLocalContextJson)) {
            _tmpLocalContextJson = null
          } else {
            _tmpLocalContextJson = _stmt.getText(_columnIndexOfLocalContextJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpAttempts: Int
          _tmpAttempts = _stmt.getLong(_columnIndexOfAttempts).toInt()
          _item = OutboxMutationEntity(_tmpMutationId,_tmpEntity,_tmpOp,_tmpEntityId,_tmpFieldsJson,_tmpLocalContextJson,_tmpCreatedAt,_tmpAttempts)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A single step executes the delete. An id with no matching row deletes nothing and raises no
   * error.
   */
  public override suspend fun delete(mutationId: String): Unit {
    val _sql: String = "DELETE FROM outbox WHERE mutationId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mutationId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The increment happens inside SQL, so the row is never read and rewritten from Kotlin. An id
   * with no match changes nothing.
   */
  public override suspend fun incrementAttempts(mutationId: String): Unit {
    val _sql: String = "UPDATE outbox SET attempts = attempts + 1 WHERE mutationId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, mutationId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every queued row. After this, count returns 0 and nextCreatedAt starts again at 1.
   */
  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM outbox"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Every column is stored as text or integer, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
