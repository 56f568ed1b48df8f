/*
 * Persists two things per task in a private SharedPreferences file: the last delivered reminder
 * instant and the instant a snooze set. Keys are fired: or snoozed: followed by the task id, and
 * each value is the ISO-8601 text of an Instant. ReminderCoordinator reads lastFired so that a due
 * but undelivered alarm stays armed, and calls retain after each re-plan so entries for tasks that
 * are no longer pending are dropped.
 */
package ir.lorleria.app.data.reminder

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

/** Per task: the last reminder instant delivered, and the instant a snooze set. */
interface ReminderFiredStore {
    fun lastFired(taskId: String): Instant?

    fun snoozedAt(taskId: String): Instant?

    fun markFired(taskId: String, at: Instant)

    fun markSnoozed(taskId: String, at: Instant)

    /** Forgets the tasks not in [taskIds] (no longer pending). */
    fun retain(taskIds: Set<String>)
}

@Singleton
class SharedPrefsReminderFiredStore @Inject constructor(
    @ApplicationContext context: Context,
) : ReminderFiredStore {
    private val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    override fun lastFired(taskId: String): Instant? = read(FIRED + taskId)

    override fun snoozedAt(taskId: String): Instant? = read(SNOOZED + taskId)

    override fun markFired(taskId: String, at: Instant) = prefs.edit().putString(FIRED + taskId, at.toString()).apply()

    override fun markSnoozed(taskId: String, at: Instant) = prefs.edit().putString(SNOOZED + taskId, at.toString()).apply()

    override fun retain(taskIds: Set<String>) {
        // The text after the first colon is the task id, so a task's fired: and snoozed: keys are
        // kept or dropped together; with taskIds {a}, fired:a stays and snoozed:b goes.
        val gone = prefs.all.keys.filter { it.substringAfter(':') !in taskIds }
        if (gone.isNotEmpty()) prefs.edit().apply { gone.forEach(::remove) }.apply()
    }

    /**
     * A missing key gives null; otherwise the stored text is parsed back with Instant.parse.
     */
    private fun read(key: String): Instant? = prefs.getString(key, null)?.let(Instant::parse)

    private companion object {
        const val FILE = "lorleria.reminder_fired"
        const val FIRED = "fired:"
        const val SNOOZED = "snoozed:"
    }
}
