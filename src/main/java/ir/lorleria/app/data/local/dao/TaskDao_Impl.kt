/*
 * Implements TaskDao with plain SQL against the tasks table, turning TaskEntity objects into rows
 * and rows back into entities. Whole rows are written through one prebuilt INSERT OR REPLACE
 * adapter. Queries come in two kinds: Flow-returning ones that re-run whenever the tasks table
 * changes, and suspend ones that read once. Targeted UPDATE and DELETE statements change single
 * columns or remove rows. Removal is soft by default: markDeleted and markRestored flip the
 * integer deleted flag, live queries keep only deleted = 0, and only deletePermanently and clear
 * drop rows. Writes run in a writable transaction, reads on a read-only connection, and every
 * prepared statement is closed before its block returns.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.ReminderRow
import ir.lorleria.app.data.local.entity.TaskEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Holds only the database handle and one prebuilt insert adapter. Each method prepares its own
 * statement per call or per flow emission, so no per-query state lives on the instance between
 * calls.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class TaskDao_Impl(
  private val db: RoomDatabase,
) : TaskDao {
  /**
   * Built once in init and reused by upsert and upsertAll. It holds the insert SQL and the bind
   * mapping, and each insert receives the connection from the caller's transaction instead of
   * opening its own.
   */
  private val insertAdapterOfTaskEntity: EntityInsertAdapter<TaskEntity>

  /**
   * The field is declared without an initializer, so it is assigned here during construction,
   * before any upsert can reach it.
   */
  init {
    this.insertAdapterOfTaskEntity = object : EntityInsertAdapter<TaskEntity>() {
      // OR REPLACE makes this an upsert: when the new row clashes with an existing row on a unique
      // or primary key, SQLite deletes the old row and inserts this one. Every column therefore
      // takes the entity's value and nothing from the old row survives. The 19 placeholders are
      // positional and must stay in the same order as the column list and the bind calls below;
      // adding a column means editing all three.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `tasks` (`id`,`title`,`notes`,`dueDate`,`dueAt`,`remindAt`,`focusDate`,`priority`,`status`,`completedAt`,`listId`,`recurrenceJson`,`seriesId`,`recurrenceParentId`,`checklistTotal`,`checklistDone`,`createdAt`,`updatedAt`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds parameters 1 to 19 in column-list order. Non-null properties are bound directly.
      // Each nullable one is checked first and bound as SQL NULL when absent, so an optional field
      // cleared in the entity is also cleared in the row rather than keeping its old value.
      protected override fun bind(statement: SQLiteStatement, entity: TaskEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        // Reading the property once into a local val lets the null check smart-cast it to String
        // for bindText; the same pattern repeats for every nullable column below.
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpNotes)
        }
        val _tmpDueDate: String? = entity.dueDate
        if (_tmpDueDate == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpDueDate)
        }
        val _tmpDueAt: String? = entity.dueAt
        if (_tmpDueAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDueAt)
        }
        val _tmpRemindAt: String? = entity.remindAt
        if (_tmpRemindAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpRemindAt)
        }
        val _tmpFocusDate: String? = entity.focusDate
        if (_tmpFocusDate == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpFocusDate)
        }
        // priority and status are stored as plain text. Later queries compare status with the
        // literals 'DONE' and 'OPEN', so the strings written here must use exactly those spellings
        // for such tasks to be found.
        statement.bindText(8, entity.priority)
        statement.bindText(9, entity.status)
        val _tmpCompletedAt: String? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCompletedAt)
        }
        val _tmpListId: String? = entity.listId
        if (_tmpListId == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpListId)
        }
        val _tmpRecurrenceJson: String? = entity.recurrenceJson
        if (_tmpRecurrenceJson == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpRecurrenceJson)
        }
        val _tmpSeriesId: String? = entity.seriesId
        if (_tmpSeriesId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpSeriesId)
        }
        val _tmpRecurrenceParentId: String? = entity.recurrenceParentId
        if (_tmpRecurrenceParentId == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpRecurrenceParentId)
        }
        // The checklist counters widen from Int to Long for bindLong, and the widening never
        // changes a value.
        statement.bindLong(15, entity.checklistTotal.toLong())
        statement.bindLong(16, entity.checklistDone.toLong())
        // createdAt and updatedAt are bound as text, and several queries ORDER BY them, so their
        // order is plain string comparison of whatever format the entity carries.
        statement.bindText(17, entity.createdAt)
        statement.bindText(18, entity.updatedAt)
        // The Boolean is stored as an integer, with true becoming 1 and false becoming 0. Those
        // are exactly the values the deleted = 0 and deleted = 1 filters in the queries test.
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(19, _tmp.toLong())
      }
    }
  }

  /**
   * Runs the adapter on a writable connection inside a transaction (read-only false, transaction
   * true). Because it writes to tasks, every Flow in this class that watches tasks re-runs its
   * query afterwards.
   */
  public override suspend fun upsert(task: TaskEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfTaskEntity.insert(_connection, task)
  }

  /**
   * Every task in the list is written inside one transaction, so if any insert throws, the whole
   * batch is rolled back; an empty list performs no inserts. When two entries share an id, the
   * later one replaces the earlier row, so the last occurrence wins.
   */
  public override suspend fun upsertAll(tasks: List<TaskEntity>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfTaskEntity.insert(_connection, tasks)
  }

  /**
   * Emits the current list of non-deleted tasks, and a freshly built list each time the tasks
   * table changes.
   */
  public override fun observeLive(): Flow<List<TaskEntity>> {
    // The CASE yields 0 when a task has a dueDate or a dueAt and 1 when it has neither, so undated
    // tasks sort after all dated ones. Within a group, SQLite puts NULL before any text in
    // ascending order. For example, a task with only dueAt (dueDate NULL) comes before one with a
    // dueDate, and two undated tasks fall back to createdAt. trimMargin leaves a leading newline
    // and spaces, which SQLite ignores.
    val _sql: String = """
        |
        |        SELECT * FROM tasks WHERE deleted = 0
        |        ORDER BY CASE WHEN dueDate IS NULL AND dueAt IS NULL THEN 1 ELSE 0 END,
        |                 dueDate, dueAt, createdAt
        |        
        """.trimMargin()
    // createFlow runs the block once for the first emission and again whenever Room records a
    // write to the tasks table; false means the query is not wrapped in a transaction. Each run
    // prepares a new statement and closes it, so no statement stays open between emissions.
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally closes the statement even if a column lookup or row read throws; the exception
      // then reaches the flow's collector.
      try {
        // Positions are looked up by name because SELECT * returns columns in table order. If the
        // table lacks any of these 19 names, getColumnIndexOrThrow throws before any row is read,
        // so a schema mismatch shows up on the first run.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        // A table with no rows, or with only deleted ones, yields an empty list rather than null.
        val _result: MutableList<TaskEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last, so the loop visits each
        // matching row once.
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          // id, title, priority, status, createdAt and updatedAt are read with getText and no null
          // check, so the decoding expects those columns to hold text in every row.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          // Each optional column is tested with isNull before it is read, and SQL NULL becomes
          // Kotlin null; the same pattern repeats for every nullable field down to
          // recurrenceParentId.
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          // The counters are read as Long and narrowed with toInt(), which keeps the low 32 bits;
          // any value that fits in Int passes through unchanged.
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          // Any nonzero integer decodes as true. The WHERE clause here only admits deleted = 0, so
          // every entity this method builds has deleted false.
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          // The arguments are positional. A reordered TaskEntity constructor would put values into
          // the wrong fields without a compile error wherever neighbouring parameters share a
          // type.
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        // The finished list is the lambda's value, which createFlow hands to collectors.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the task with this id while it exists and is not deleted, and emits null once it is
   * soft-deleted or removed. Invalidation is per table, so any write to tasks re-runs this query
   * and emits again, even when this task did not change.
   */
  public override fun observe(id: String): Flow<TaskEntity?> {
    val _sql: String = "SELECT * FROM tasks WHERE deleted = 0 AND id = ?"
    // Each emission is a newly built TaskEntity. Collectors that want only real changes must drop
    // equal consecutive values themselves, for example with distinctUntilChanged.
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // SQLite placeholders are 1-based, so the only ? is bound at index 1.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: TaskEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _result =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
        } else {
          // A missing id and a soft-deleted one both end here, producing null rather than an
          // exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists non-deleted tasks whose focusDate equals the argument exactly, with the oldest updatedAt
   * text first. The match is text equality, so a date stored in a different format than the
   * argument does not match, and a NULL focusDate never matches.
   */
  public override fun observeFocus(date: String): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE deleted = 0 AND focusDate = ? ORDER BY updatedAt"
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The date is bound as a parameter rather than spliced into the SQL, so any string, quotes
        // included, is compared literally.
        _stmt.bindText(_argIndex, date)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        // No task focused on that date gives an empty list.
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists a single list's non-deleted tasks in createdAt text order. The argument is a non-null
   * String and SQL NULL never equals a value, so tasks whose listId is NULL, which moveTasksToList
   * can produce, never appear here.
   */
  public override fun observeByList(listId: String): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE deleted = 0 AND listId = ? ORDER BY createdAt"
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, listId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        // Tasks with equal createdAt strings have no defined order relative to each other; SQLite
        // decides it.
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters by the exact status text and sorts the most recently updated first. A status string
   * that no row holds simply yields an empty list.
   */
  public override fun observeByStatus(status: String): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE deleted = 0 AND status = ? ORDER BY updatedAt DESC"
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The comparison uses the column's collation; under SQLite's default binary collation it
        // is case-sensitive, so 'done' would not match a row stored as 'DONE'.
        _stmt.bindText(_argIndex, status)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns up to limit completed tasks, newest completedAt first. A task counts as completed only
   * if its status is 'DONE' and completedAt is set, so a DONE task without completedAt is left out
   * here and in observeCompletedCount alike.
   */
  public override fun observeCompleted(limit: Int): Flow<List<TaskEntity>> {
    // id DESC breaks ties between equal completedAt strings, so the order stays the same across
    // emissions. For example, two tasks with the same stored completedAt and ids "a" and "b" list
    // as "b" then "a".
    val _sql: String = """
        |
        |        SELECT * FROM tasks WHERE deleted = 0 AND status = 'DONE' AND completedAt IS NOT NULL
        |        ORDER BY completedAt DESC, id DESC LIMIT ?
        |        
        """.trimMargin()
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The limit is bound as an integer. SQLite returns no rows for a limit of 0 and treats a
        // negative limit as no upper bound.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the same rows observeCompleted filters, but without its limit, so the count can exceed
   * the list's length. For example, 30 completed tasks with limit 20 give a list of 20 and a count
   * of 30.
   */
  public override fun observeCompletedCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM tasks WHERE deleted = 0 AND status = 'DONE' AND completedAt IS NOT NULL"
    // The count re-emits on every write to tasks, even when the number stays the same.
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) always produces exactly one row, so the 0 branch only guards against a missing
        // row. getLong(0) reads that single unnamed column by position.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * Lists soft-deleted tasks, most recently updated first, with id DESC as a tiebreak. It matches
   * only deleted = 1, which is the value markDeleted and the insert adapter write for a deleted
   * task.
   */
  public override fun observeDeleted(limit: Int): Flow<List<TaskEntity>> {
    val _sql: String = "SELECT * FROM tasks WHERE deleted = 1 ORDER BY updatedAt DESC, id DESC LIMIT ?"
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // With limit 50 and 80 deleted tasks, the 50 with the greatest updatedAt text are
        // returned.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          // Every row here has deleted = 1, so each entity comes back with deleted true.
          _tmpDeleted = _tmp != 0
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row with deleted = 1, with no limit, pairing with observeDeleted the way
   * observeCompletedCount pairs with observeCompleted.
   */
  public override fun observeDeletedCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM tasks WHERE deleted = 1"
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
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
   * Emits id and remindAt for non-deleted OPEN tasks that have a reminder, with the earliest
   * remindAt text first. Only two columns are selected, so rows are read by position rather than
   * by name.
   */
  public override fun observePendingReminders(): Flow<List<ReminderRow>> {
    val _sql: String = """
        |
        |        SELECT id, remindAt FROM tasks
        |        WHERE deleted = 0 AND status = 'OPEN' AND remindAt IS NOT NULL
        |        ORDER BY remindAt
        |        
        """.trimMargin()
    // The query re-runs after any write to tasks, including edits that do not touch reminders, and
    // emits the full list each time.
    return createFlow(db, false, arrayOf("tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // When no open task has a reminder, the result is an empty list.
        val _result: MutableList<ReminderRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReminderRow
          val _tmpId: String
          // Index 0 is id and index 1 is remindAt, matching the SELECT list. Reordering that list
          // without changing these indexes would swap the two values.
          _tmpId = _stmt.getText(0)
          val _tmpRemindAt: String?
          if (_stmt.isNull(1)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(1)
          }
          _item = ReminderRow(_tmpId,_tmpRemindAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same query as observePendingReminders once and returns a snapshot that does not
   * update afterwards.
   */
  public override suspend fun pendingReminders(): List<ReminderRow> {
    val _sql: String = """
        |
        |        SELECT id, remindAt FROM tasks
        |        WHERE deleted = 0 AND status = 'OPEN' AND remindAt IS NOT NULL
        |        ORDER BY remindAt
        |        
        """.trimMargin()
    // The arguments true and false mean a read-only connection and no transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<ReminderRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ReminderRow
          val _tmpId: String
          _tmpId = _stmt.getText(0)
          val _tmpRemindAt: String?
          if (_stmt.isNull(1)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(1)
          }
          _item = ReminderRow(_tmpId,_tmpRemindAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a snapshot of every non-deleted task. There is no ORDER BY, so rows come back in
   * whatever order SQLite scans them, and callers must not rely on that order.
   */
  public override suspend fun liveTasks(): List<TaskEntity> {
    val _sql: String = "SELECT * FROM tasks WHERE deleted = 0"
    // Each call reads afresh, so a write between two calls can make their results differ.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        // When no live tasks exist, the result is an empty list.
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Works as the one-shot counterpart of observeByList. It has no ORDER BY, so unlike the flow it
   * returns rows in no guaranteed order.
   */
  public override suspend fun liveInList(listId: String): List<TaskEntity> {
    val _sql: String = "SELECT * FROM tasks WHERE listId = ? AND deleted = 0"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, listId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<TaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: TaskEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _item =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a task by id whatever its deleted flag, and returns null only when no row has this
   * id.
   */
  public override suspend fun findIncludingDeleted(id: String): TaskEntity? {
    val _sql: String = "SELECT * FROM tasks WHERE id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: TaskEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _result =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Does the same lookup restricted to deleted = 0, so a soft-deleted task yields null exactly as
   * a missing one does. findIncludingDeleted tells the two cases apart.
   */
  public override suspend fun find(id: String): TaskEntity? {
    val _sql: String = "SELECT * FROM tasks WHERE id = ? AND deleted = 0"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfDueAt: Int = getColumnIndexOrThrow(_stmt, "dueAt")
        val _columnIndexOfRemindAt: Int = getColumnIndexOrThrow(_stmt, "remindAt")
        val _columnIndexOfFocusDate: Int = getColumnIndexOrThrow(_stmt, "focusDate")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfListId: Int = getColumnIndexOrThrow(_stmt, "listId")
        val _columnIndexOfRecurrenceJson: Int = getColumnIndexOrThrow(_stmt, "recurrenceJson")
        val _columnIndexOfSeriesId: Int = getColumnIndexOrThrow(_stmt, "seriesId")
        val _columnIndexOfRecurrenceParentId: Int = getColumnIndexOrThrow(_stmt, "recurrenceParentId")
        val _columnIndexOfChecklistTotal: Int = getColumnIndexOrThrow(_stmt, "checklistTotal")
        val _columnIndexOfChecklistDone: Int = getColumnIndexOrThrow(_stmt, "checklistDone")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: TaskEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpDueDate: String?
          if (_stmt.isNull(_columnIndexOfDueDate)) {
            _tmpDueDate = null
          } else {
            _tmpDueDate = _stmt.getText(_columnIndexOfDueDate)
          }
          val _tmpDueAt: String?
          if (_stmt.isNull(_columnIndexOfDueAt)) {
            _tmpDueAt = null
          } else {
            _tmpDueAt = _stmt.getText(_columnIndexOfDueAt)
          }
          val _tmpRemindAt: String?
          if (_stmt.isNull(_columnIndexOfRemindAt)) {
            _tmpRemindAt = null
          } else {
            _tmpRemindAt = _stmt.getText(_columnIndexOfRemindAt)
          }
          val _tmpFocusDate: String?
          if (_stmt.isNull(_columnIndexOfFocusDate)) {
            _tmpFocusDate = null
          } else {
            _tmpFocusDate = _stmt.getText(_columnIndexOfFocusDate)
          }
          val _tmpPriority: String
          _tmpPriority = _stmt.getText(_columnIndexOfPriority)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpCompletedAt: String?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getText(_columnIndexOfCompletedAt)
          }
          val _tmpListId: String?
          if (_stmt.isNull(_columnIndexOfListId)) {
            _tmpListId = null
          } else {
            _tmpListId = _stmt.getText(_columnIndexOfListId)
          }
          val _tmpRecurrenceJson: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceJson)) {
            _tmpRecurrenceJson = null
          } else {
            _tmpRecurrenceJson = _stmt.getText(_columnIndexOfRecurrenceJson)
          }
          val _tmpSeriesId: String?
          if (_stmt.isNull(_columnIndexOfSeriesId)) {
            _tmpSeriesId = null
          } else {
            _tmpSeriesId = _stmt.getText(_columnIndexOfSeriesId)
          }
          val _tmpRecurrenceParentId: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceParentId)) {
            _tmpRecurrenceParentId = null
          } else {
            _tmpRecurrenceParentId = _stmt.getText(_columnIndexOfRecurrenceParentId)
          }
          val _tmpChecklistTotal: Int
          _tmpChecklistTotal = _stmt.getLong(_columnIndexOfChecklistTotal).toInt()
          val _tmpChecklistDone: Int
          _tmpChecklistDone = _stmt.getLong(_columnIndexOfChecklistDone).toInt()
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          _result =
              TaskEntity(_tmpId,_tmpTitle,_tmpNotes,_tmpDueDate,_tmpDueAt,_tmpRemindAt,_tmpFocusDate,_tmpPriority,_tmpStatus,_tmpCompletedAt,_tmpListId,_tmpRecurrenceJson,_tmpSeriesId,_tmpRecurrenceParentId,_tmpChecklistTotal,_tmpChecklistDone,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Soft delete: sets deleted to 1 and stamps the given updatedAt text, leaving the row and all
   * other columns in place. An id with no row updates nothing and raises no error. Because it
   * writes to tasks, live flows drop the task and observeDeleted picks it up, placed by the new
   * updatedAt.
   */
  public override suspend fun markDeleted(id: String, updatedAt: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "UPDATE tasks SET deleted = 1, updatedAt = ? WHERE id = ?"
    // use closes the statement whether step succeeds or throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      // step() executes the UPDATE. The changed-row count is not read, so the method returns the
      // same way whether or not the id existed.
      _stmt.step()
    }
  }

  /**
   * Reverses markDeleted: sets deleted back to 0 and stamps updatedAt, moving the task out of
   * observeDeleted and back into the live queries. moveTasksToList skips deleted rows, so a task
   * deleted before its list's tasks were moved comes back with its old listId.
   */
  public override suspend fun markRestored(id: String, updatedAt: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "UPDATE tasks SET deleted = 0, updatedAt = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, updatedAt)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Reassigns every non-deleted task of fromListId to toListId in one UPDATE; passing null
   * detaches them from any list. updatedAt is not changed. For example, three live tasks and one
   * deleted task in list L moved to M leave three tasks in M and the deleted one still in L.
   */
  public override suspend fun moveTasksToList(fromListId: String, toListId: String?): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "UPDATE tasks SET listId = ? WHERE listId = ? AND deleted = 0"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The nullable target needs an explicit bindNull. The WHERE value is bound with bindText
      // because fromListId is non-null.
      if (toListId == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, toListId)
      }
      // Parameter 2 is the WHERE value, so the binds follow the order of the placeholders in the
      // SQL rather than the method's argument order.
      _argIndex = 2
      _stmt.bindText(_argIndex, fromListId)
      _stmt.step()
    }
  }

  /**
   * Overwrites the two checklist counters of one task, deleted or not, without touching updatedAt
   * or status. The statement stores whatever it is given, so callers must keep done within
   * 0..total themselves, for example total 5 and done 2 after two of five items are ticked.
   */
  public override suspend fun updateChecklistCounts(
    id: String,
    total: Int,
    done: Int,
  ): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "UPDATE tasks SET checklistTotal = ?, checklistDone = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // total binds to the first ?, done to the second and id to the third, following the SQL
      // text.
      _stmt.bindLong(_argIndex, total.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, done.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Hard delete: removes the row for this id whether or not it is soft-deleted. Afterwards
   * findIncludingDeleted returns null, and markRestored for that id updates nothing.
   */
  public override suspend fun deletePermanently(id: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tasks WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Removes every task row, live and soft-deleted, in one transaction. The list flows then emit
   * empty lists, observe emits null and both counts emit 0.
   */
  public override suspend fun clear(): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM tasks"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Reports that this DAO needs no type converters, since every column is read and written
   * directly as text or an integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
