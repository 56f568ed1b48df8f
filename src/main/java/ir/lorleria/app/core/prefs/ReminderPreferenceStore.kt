package ir.lorleria.app.core.prefs

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import java.time.LocalTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The clock time a reminder uses on a task that has a date but no time. */
interface ReminderPreferenceStore {
    val defaultTime: Flow<LocalTime>

    fun setDefaultTime(time: LocalTime)
}

@Singleton
class SharedPrefsReminderPreferenceStore @Inject constructor(
    @ApplicationContext context: Context,
) : ReminderPreferenceStore {
    private val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    // Declared after prefs, which it reads. A stored minute count that is missing or out of range
    // falls back to the default.
    private val state = MutableStateFlow(
        prefs.getInt(KEY, -1).takeIf { it in 0 until MINUTES_PER_DAY }
            ?.let { LocalTime.of(it / MINUTES_PER_HOUR, it % MINUTES_PER_HOUR) } ?: DEFAULT_REMINDER_TIME,
    )

    override val defaultTime: Flow<LocalTime> = state.asStateFlow()

    override fun setDefaultTime(time: LocalTime) {
        prefs.edit().putInt(KEY, time.hour * MINUTES_PER_HOUR + time.minute).apply()
        state.value = time.withSecond(0).withNano(0)
    }

    private companion object {
        const val FILE = "lorleria.reminders"
        const val KEY = "default_minute"
        const val MINUTES_PER_HOUR = 60
        const val MINUTES_PER_DAY = 1440
    }
}
