package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.LorleriaDatabase
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.local.dao.SettingsDao
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.data.local.toEntity
import ir.lorleria.app.domain.model.ThemePreference
import ir.lorleria.app.domain.model.UserSettings
import java.time.Clock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The signed-in user's settings; each change is queued as a settings update and signals sync. */
@Singleton
class SettingsRepository @Inject constructor(
    private val db: LorleriaDatabase,
    private val settingsDao: SettingsDao,
    private val outbox: OutboxDao,
    private val clock: Clock,
    private val syncTrigger: SyncTrigger,
) {
    /** Null until the settings are first stored, after sign-in. */
    fun observe(): Flow<UserSettings?> = settingsDao.observe().map { it?.toDomain() }

    suspend fun setTheme(theme: ThemePreference) = edit { it.copy(theme = theme) }

    suspend fun setTimezone(zoneId: String) = edit { it.copy(timezone = zoneId) }

    /** [day] counts 0 = Sunday … 6 = Saturday. */
    suspend fun setWeekStart(day: Int) = edit { it.copy(weekStartsOn = day) }

    suspend fun toggleWeekendDay(day: Int) = edit { it.copy(weekendDays = if (day in it.weekendDays) it.weekendDays - day else it.weekendDays + day) }

    /** Keeps a copy the server returned; it is already synced, so nothing is queued. */
    internal suspend fun store(settings: UserSettings) = settingsDao.upsert(settings.toEntity())

    /** Writes the changed fields and their envelope; with no stored settings or no change it does nothing. */
    private suspend fun edit(change: (UserSettings) -> UserSettings) {
        val now = clock.instant()
        db.commit(syncTrigger) {
            val current = settingsDao.current()?.toDomain() ?: return@commit
            val updated = change(current)
            val payload = buildJsonObject {
                if (updated.theme != current.theme) put("theme", updated.theme.name)
                if (updated.timezone != current.timezone) put("timezone", updated.timezone)
                if (updated.weekStartsOn != current.weekStartsOn) put("weekStartsOn", updated.weekStartsOn)
                if (updated.weekendDays != current.weekendDays) putNullableInts("weekendDays", updated.weekendDays.sorted())
            }
            if (payload.isEmpty()) return@commit
            settingsDao.upsert(updated.copy(updatedAt = now).toEntity())
            val createdAt = maxOf(now.toEpochMilli(), outbox.nextCreatedAt())
            outbox.insert(Outbox.mutation(SyncEntity.SETTINGS, SyncOp.UPDATE, current.userId, payload, createdAt))
        }
    }
}
