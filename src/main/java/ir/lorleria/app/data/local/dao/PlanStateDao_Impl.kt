/*
 * Room implementation of PlanStateDao for a single plan_state row kept at id 1. observe and
 * current both read that row through readPlanStateEntity. observe does it as a Flow that
 * re-queries whenever plan_state changes, and current as one read-only call. upsert and clear
 * write inside a transaction. plusUntil, maxLists and statsDays are nullable and round-trip as SQL
 * NULL, while the other columns are always bound.
 */
package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.PlanStateEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PlanStateDao_Impl(
  private val db: RoomDatabase,
) : PlanStateDao {
  private val insertAdapterOfPlanStateEntity: EntityInsertAdapter<PlanStateEntity> =
      object : EntityInsertAdapter<PlanStateEntity>() {
    // A clashing row is replaced whole, so fields left null in the new state become NULL rather
    // than keeping their old values.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `plan_state` (`id`,`plan`,`plusUntil`,`maxLists`,`statsDays`,`features`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PlanStateEntity) {
      // The Int id is widened to Long for SQLite; observe and current only read id 1, so a state
      // stored under another id is never returned by them.
      statement.bindLong(1, entity.id.toLong())
      statement.bindText(2, entity.plan)
      val _tmpPlusUntil: String? = entity.plusUntil
      if (_tmpPlusUntil == null) statement.bindNull(3) else statement.bindText(3, _tmpPlusUntil)
      val _tmpMaxLists: Int? = entity.maxLists
      if (_tmpMaxLists == null) statement.bindNull(4) else statement.bindLong(4, _tmpMaxLists.toLong())
      val _tmpStatsDays: Int? = entity.statsDays
      if (_tmpStatsDays == null) statement.bindNull(5) else statement.bindLong(5, _tmpStatsDays.toLong())
      statement.bindText(6, entity.features)
      statement.bindText(7, entity.updatedAt)
    }
  }

  /**
   * createFlow emits once on collection and again after each write to plan_state; it emits null
   * while no id-1 row exists, for example after clear.
   */
  public override fun observe(): Flow<PlanStateEntity?> {
    val _sql: String = "SELECT * FROM plan_state WHERE id = 1"
    return createFlow(db, false, arrayOf("plan_state")) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readPlanStateEntity(_stmt) }
    }
  }

  public override suspend fun current(): PlanStateEntity? {
    val _sql: String = "SELECT * FROM plan_state WHERE id = 1"
    return performSuspending(db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readPlanStateEntity(_stmt) }
    }
  }

  public override suspend fun upsert(state: PlanStateEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfPlanStateEntity.insert(_connection, state)
  }

  /**
   * Removes every row, not only id 1; observers then receive null.
   */
  public override suspend fun clear(): Unit = performSuspending(db, false, true) { _connection ->
    _connection.prepare("DELETE FROM plan_state").use { _stmt -> _stmt.step() }
  }

  private fun readPlanStateEntity(_stmt: SQLiteStatement): PlanStateEntity? {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfPlan: Int = getColumnIndexOrThrow(_stmt, "plan")
    val _columnIndexOfPlusUntil: Int = getColumnIndexOrThrow(_stmt, "plusUntil")
    val _columnIndexOfMaxLists: Int = getColumnIndexOrThrow(_stmt, "maxLists")
    val _columnIndexOfStatsDays: Int = getColumnIndexOrThrow(_stmt, "statsDays")
    val _columnIndexOfFeatures: Int = getColumnIndexOrThrow(_stmt, "features")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    // Column indexes are resolved before stepping, so a missing column throws even on an empty
    // table; no row yields null and any row after the first is ignored.
    if (!_stmt.step()) return null
    return PlanStateEntity(_stmt.getLong(_columnIndexOfId).toInt(), _stmt.getText(_columnIndexOfPlan),
        if (_stmt.isNull(_columnIndexOfPlusUntil)) null else _stmt.getText(_columnIndexOfPlusUntil),
        if (_stmt.isNull(_columnIndexOfMaxLists)) null else _stmt.getLong(_columnIndexOfMaxLists).toInt(),
        if (_stmt.isNull(_columnIndexOfStatsDays)) null else _stmt.getLong(_columnIndexOfStatsDays).toInt(),
        _stmt.getText(_columnIndexOfFeatures), _stmt.getText(_columnIndexOfUpdatedAt))
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
