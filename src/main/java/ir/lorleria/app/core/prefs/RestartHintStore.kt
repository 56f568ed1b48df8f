/*
 * Keeps a single date string in SharedPreferences; each mark replaces the previous one.
 */
package ir.lorleria.app.core.prefs

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton

/** Remembers the day the restart prompt was last raised, so it comes at most once a day. */
interface RestartHintStore {
    fun hasSeenRestart(date: LocalDate): Boolean

    fun markRestartSeen(date: LocalDate)
}

@Singleton
class SharedPrefsRestartHintStore @Inject constructor(
    @ApplicationContext context: Context,
) : RestartHintStore {
    private val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * Matches only the exact ISO date last marked; an older date or no stored value gives false.
     */
    override fun hasSeenRestart(date: LocalDate): Boolean = prefs.getString(KEY, null) == date.toString()

    override fun markRestartSeen(date: LocalDate) {
        prefs.edit().putString(KEY, date.toString()).apply()
    }

    private companion object {
        const val FILE = "lorleria.hints"
        const val KEY = "restart_seen"
    }
}
