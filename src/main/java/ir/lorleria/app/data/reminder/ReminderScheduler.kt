package ir.lorleria.app.data.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import ir.lorleria.app.notifications.ReminderAlarmReceiver
import ir.lorleria.app.notifications.ReminderIntents
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

/** Arms and cancels one task's reminder alarm. */
interface ReminderScheduler {
    fun schedule(taskId: String, at: Instant)

    fun cancel(taskId: String)
}

@Singleton
class AlarmReminderScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) : ReminderScheduler {
    private val alarms = context.getSystemService(AlarmManager::class.java)!!

    /** Exact while the user allows exact alarms; otherwise the system may deliver it a little late. */
    override fun schedule(taskId: String, at: Instant) {
        val operation = alarmIntent(taskId, at)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms.canScheduleExactAlarms()) {
            alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.toEpochMilli(), operation)
        } else {
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at.toEpochMilli(), operation)
        }
    }

    override fun cancel(taskId: String) = alarms.cancel(alarmIntent(taskId, null))

    // The per-task URI keeps each task's PendingIntent distinct; extras don't count in that match.
    // The instant travels as ISO text, so the receiver gets back exactly the task's remindAt. A
    // cancel (no instant) matches the armed intent without rewriting its extras.
    private fun alarmIntent(taskId: String, at: Instant?): PendingIntent {
        val intent = Intent(context, ReminderAlarmReceiver::class.java)
            .setData(ReminderIntents.reminderUri(taskId))
            .putExtra(ReminderIntents.EXTRA_TASK_ID, taskId)
            .putExtra(ReminderIntents.EXTRA_REMIND_AT, at?.toString())
        val update = if (at == null) 0 else PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(context, 0, intent, update or PendingIntent.FLAG_IMMUTABLE)
    }
}
