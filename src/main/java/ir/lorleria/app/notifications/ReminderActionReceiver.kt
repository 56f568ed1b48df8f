/*
 * Handles Done and Snooze presses from a reminder notification. A broadcast without a task id is
 * ignored, and any other action does nothing; the work runs inside runReminderAction.
 */
package ir.lorleria.app.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Done and Snooze, pressed on a reminder notification. */
class ReminderActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val taskId = intent.getStringExtra(ReminderIntents.EXTRA_TASK_ID) ?: return
        when (intent.action) {
            ReminderIntents.ACTION_DONE -> runReminderAction(context) { complete(taskId) }
            ReminderIntents.ACTION_SNOOZE -> runReminderAction(context) { snooze(taskId) }
        }
    }
}
