package ir.lorleria.app.notifications

import android.net.Uri

/**
 * Stable identifiers shared by the reminder alarm scheduler and its receivers.
 * Extras and actions are Lorleria-namespaced.
 */
object ReminderIntents {
    /**
     * Senders and receivers read extras by these exact keys, so both sides must use these
     * constants.
     */
    const val EXTRA_TASK_ID = "ir.lorleria.app.extra.TASK_ID"

    const val EXTRA_REMIND_AT = "ir.lorleria.app.extra.REMIND_AT"

    /** Extra carrying the task id from a notification body tap. Separate from
     *  [EXTRA_TASK_ID], which serves the alarm/action path. */
    const val EXTRA_OPEN_TASK_ID = "ir.lorleria.app.extra.OPEN_TASK_ID"

    /**
     * Distinct action strings keep the Done and Snooze intents from matching each other as the
     * same PendingIntent.
     */
    const val ACTION_DONE = "ir.lorleria.app.action.REMINDER_DONE"

    const val ACTION_SNOOZE = "ir.lorleria.app.action.REMINDER_SNOOZE"

    /** Notification body tap action, distinct from [ACTION_DONE]/[ACTION_SNOOZE]. */
    const val ACTION_OPEN = "ir.lorleria.app.action.REMINDER_OPEN"

    /**
     * Per-task reminder intent URI: `lorleria://reminder/<taskId>`.
     */
    fun reminderUri(taskId: String): Uri =
        Uri.Builder().scheme("lorleria").authority("reminder").appendPath(taskId).build()
}
