package ir.lorleria.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import ir.lorleria.app.data.local.entity.SettingsEntity
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SettingsDao_Impl(
  __db: RoomDatabase,
) : SettingsDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSettingsEntity: EntityInsertAdapter<SettingsEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSettingsEntity = object : EntityInsertAdapter<SettingsEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `settings` (`id`,`email`,`phone`,`name`,`theme`,`timezone`,`weekStartsOn`,`weekendDays`,`onboardingSeenAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SettingsEntity) {
        statement.bindText(1, entity.id)
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpEmail)
        }
        val _tmpPhone: String? = entity.phone
        if (_tmpPhone == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpPhone)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpName)
        }
        statement.bindText(5, entity.theme)
        statement.bindText(6, entity.timezone)
        statement.bindLong(7, entity.weekStartsOn.toLong())
        statement.bindText(8, entity.weekendDays)
        val _tmpOnboardingSeenAt: String? = entity.onboardingSeenAt
        if (_tmpOnboardingSeenAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpOnboardingSeenAt)
        }
        statement.bindText(10, entity.updatedAt)
      }
    }
  }

  public override suspend fun upsert(entity: SettingsEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSettingsEntity.insert(_connection, entity)
  }

  public override fun observe(): Flow<SettingsEntity?> {
    val _sql: String = "SELECT * FROM settings LIMIT 1"
    return createFlow(__db, false, arrayOf("settings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTheme: Int = getColumnIndexOrThrow(_stmt, "theme")
        val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
        val _columnIndexOfWeekStartsOn: Int = getColumnIndexOrThrow(_stmt, "weekStartsOn")
        val _columnIndexOfWeekendDays: Int = getColumnIndexOrThrow(_stmt, "weekendDays")
        val _columnIndexOfOnboardingSeenAt: Int = getColumnIndexOrThrow(_stmt, "onboardingSeenAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: SettingsEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpTheme: String
          _tmpTheme = _stmt.getText(_columnIndexOfTheme)
          val _tmpTimezone: String
          _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          val _tmpWeekStartsOn: Int
          _tmpWeekStartsOn = _stmt.getLong(_columnIndexOfWeekStartsOn).toInt()
          val _tmpWeekendDays: String
          _tmpWeekendDays = _stmt.getText(_columnIndexOfWeekendDays)
          val _tmpOnboardingSeenAt: String?
          if (_stmt.isNull(_columnIndexOfOnboardingSeenAt)) {
            _tmpOnboardingSeenAt = null
          } else {
            _tmpOnboardingSeenAt = _stmt.getText(_columnIndexOfOnboardingSeenAt)
          }
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result = SettingsEntity(_tmpId,_tmpEmail,_tmpPhone,_tmpName,_tmpTheme,_tmpTimezone,_tmpWeekStartsOn,_tmpWeekendDays,_tmpOnboardingSeenAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun find(userId: String): SettingsEntity? {
    val _sql: String = "SELECT * FROM settings WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTheme: Int = getColumnIndexOrThrow(_stmt, "theme")
        val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
        val _columnIndexOfWeekStartsOn: Int = getColumnIndexOrThrow(_stmt, "weekStartsOn")
        val _columnIndexOfWeekendDays: Int = getColumnIndexOrThrow(_stmt, "weekendDays")
        val _columnIndexOfOnboardingSeenAt: Int = getColumnIndexOrThrow(_stmt, "onboardingSeenAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: SettingsEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpTheme: String
          _tmpTheme = _stmt.getText(_columnIndexOfTheme)
          val _tmpTimezone: String
          _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          val _tmpWeekStartsOn: Int
          _tmpWeekStartsOn = _stmt.getLong(_columnIndexOfWeekStartsOn).toInt()
          val _tmpWeekendDays: String
          _tmpWeekendDays = _stmt.getText(_columnIndexOfWeekendDays)
          val _tmpOnboardingSeenAt: String?
          if (_stmt.isNull(_columnIndexOfOnboardingSeenAt)) {
            _tmpOnboardingSeenAt = null
          } else {
            _tmpOnboardingSeenAt = _stmt.getText(_columnIndexOfOnboardingSeenAt)
          }
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result = SettingsEntity(_tmpId,_tmpEmail,_tmpPhone,_tmpName,_tmpTheme,_tmpTimezone,_tmpWeekStartsOn,_tmpWeekendDays,_tmpOnboardingSeenAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun current(): SettingsEntity? {
    val _sql: String = "SELECT * FROM settings LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTheme: Int = getColumnIndexOrThrow(_stmt, "theme")
        val _columnIndexOfTimezone: Int = getColumnIndexOrThrow(_stmt, "timezone")
        val _columnIndexOfWeekStartsOn: Int = getColumnIndexOrThrow(_stmt, "weekStartsOn")
        val _columnIndexOfWeekendDays: Int = getColumnIndexOrThrow(_stmt, "weekendDays")
        val _columnIndexOfOnboardingSeenAt: Int = getColumnIndexOrThrow(_stmt, "onboardingSeenAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: SettingsEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpPhone: String?
          if (_stmt.isNull(_columnIndexOfPhone)) {
            _tmpPhone = null
          } else {
            _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpTheme: String
          _tmpTheme = _stmt.getText(_columnIndexOfTheme)
          val _tmpTimezone: String
          _tmpTimezone = _stmt.getText(_columnIndexOfTimezone)
          val _tmpWeekStartsOn: Int
          _tmpWeekStartsOn = _stmt.getLong(_columnIndexOfWeekStartsOn).toInt()
          val _tmpWeekendDays: String
          _tmpWeekendDays = _stmt.getText(_columnIndexOfWeekendDays)
          val _tmpOnboardingSeenAt: String?
          if (_stmt.isNull(_columnIndexOfOnboardingSeenAt)) {
            _tmpOnboardingSeenAt = null
          } else {
            _tmpOnboardingSeenAt = _stmt.getText(_columnIndexOfOnboardingSeenAt)
          }
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          _result = SettingsEntity(_tmpId,_tmpEmail,_tmpPhone,_tmpName,_tmpTheme,_tmpTimezone,_tmpWeekStartsOn,_tmpWeekendDays,_tmpOnboardingSeenAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM settings"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
