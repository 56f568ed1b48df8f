/*
 * Turns a fired reminder alarm into a delivery. The task id and the reminder time are both
 * required, and the time is parsed with Instant.parse before deliver runs inside
 * runReminderAction.
 */
package ir.lorleria.app.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.time.Instant

/** A reminder alarm went off (armed by AlarmReminderScheduler): deliver its notification. */
class ReminderAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val taskId = intent.getStringExtra(ReminderIntents.EXTRA_TASK_ID) ?: return
        val at = intent.getStringExtra(ReminderIntents.EXTRA_REMIND_AT)?.let(Instant::parse) ?: return
        runReminderAction(context) { deliver(taskId, at) }
    }
}
