/*
 * Persists the armed alarms in a private SharedPreferences file, keyed by bare task id, with each
 * value the ISO-8601 text of the armed instant. ReminderCoordinator diffs its plan against all()
 * and calls put and remove as it arms and cancels alarms.
 */
package ir.lorleria.app.data.reminder

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

/** The armed alarms: task id -> the instant its alarm was armed for. */
interface ReminderScheduleStore {
    fun all(): Map<String, Instant>

    fun put(taskId: String, at: Instant)

    fun remove(taskId: String)
}

@Singleton
class SharedPrefsReminderScheduleStore @Inject constructor(
    @ApplicationContext context: Context,
) : ReminderScheduleStore {
    private val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Each value is read as a string and parsed, so the file must hold only what put wrote.
     */
    override fun all(): Map<String, Instant> = prefs.all.mapValues { Instant.parse(it.value as String) }

    override fun put(taskId: String, at: Instant) = prefs.edit().putString(taskId, at.toString()).apply()

    override fun remove(taskId: String) = prefs.edit().remove(taskId).apply()

    private companion object {
        const val FILE = "lorleria.reminder_schedule"
    }
}
