/*
 * Builds and posts task reminder notifications on one of two channels, and removes them. A call to
 * notify returns early when notifications are off, re-creates both channels, and then attaches a
 * tap intent that opens MainActivity plus done and snooze broadcasts to ReminderActionReceiver.
 * The notification id is the task id's hashCode, so notify and cancel act on the same entry for a
 * given task.
 */
package ir.lorleria.app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import ir.lorleria.app.MainActivity
import ir.lorleria.app.R
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

/** Posts reminder notifications and creates their channels. */
@Singleton
class ReminderNotifications @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val manager = NotificationManagerCompat.from(context)

    fun ensureChannels() {
        // The non-null assertion throws if the service lookup returns null. Creating a channel
        // whose id already exists updates its name and description but keeps the importance the
        // system already holds for it.
        val native = context.getSystemService(NotificationManager::class.java)!!
        native.createNotificationChannel(
            NotificationChannel(
                CHANNEL_REMINDERS,
                context.getString(R.string.reminder_channel_name),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply { description = context.getString(R.string.reminder_channel_desc) },
        )
        native.createNotificationChannel(
            NotificationChannel(
                CHANNEL_FOLLOW_UP,
                context.getString(R.string.reminder_follow_up_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply { description = context.getString(R.string.reminder_follow_up_channel_desc) },
        )
    }

    /**
     * This checks only the app-wide switch, not whether a single channel has been turned off.
     */
    fun canPost(): Boolean = manager.areNotificationsEnabled()

    /**
     * The followUp flag picks the lower-importance channel. The value of at only sets the
     * timestamp shown, not when the notification is posted.
     */
    fun notify(taskId: String, title: String, at: Instant, followUp: Boolean) {
        if (!canPost()) return
        ensureChannels()
        val notification: Notification =
            NotificationCompat.Builder(context, if (followUp) CHANNEL_FOLLOW_UP else CHANNEL_REMINDERS)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.reminder_notification_text))
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(at.toEpochMilli())
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(true)
                .setContentIntent(openTaskIntent(taskId))
                .addAction(
                    R.drawable.ic_reminder_done,
                    context.getString(R.string.reminder_action_done),
                    actionIntent(taskId, ReminderIntents.ACTION_DONE, DONE_REQUEST),
                )
                .addAction(
                    R.drawable.ic_reminder_snooze,
                    context.getString(R.string.reminder_action_snooze),
                    actionIntent(taskId, ReminderIntents.ACTION_SNOOZE, SNOOZE_REQUEST),
                )
                .build()
        // Posting again for the same task replaces the earlier notification, and setOnlyAlertOnce
        // keeps that replacement silent if the earlier one is still showing.
        manager.notify(taskId.hashCode(), notification)
    }

    fun cancel(taskId: String) {
        manager.cancel(taskId.hashCode())
    }

    private fun openTaskIntent(taskId: String): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ReminderIntents.ACTION_OPEN
            // PendingIntent matching compares action and data but not extras. The per-task URI
            // gives each task its own PendingIntent, so FLAG_UPDATE_CURRENT with the fixed request
            // code does not overwrite another task's extras.
            data = ReminderIntents.reminderUri(taskId)
            putExtra(ReminderIntents.EXTRA_OPEN_TASK_ID, taskId)
            // If MainActivity is already on top, it receives this intent through onNewIntent
            // instead of a new instance being started.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        return PendingIntent.getActivity(
            context,
            OPEN_REQUEST,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * The same per-task URI rule applies here. The action string and request code keep the done
     * and snooze PendingIntents apart for one task.
     */
    private fun actionIntent(taskId: String, action: String, requestCode: Int): PendingIntent {
        val intent = Intent(context, ReminderActionReceiver::class.java).apply {
            this.action = action
            data = ReminderIntents.reminderUri(taskId)
            putExtra(ReminderIntents.EXTRA_TASK_ID, taskId)
        }
        return PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    private companion object {
        const val CHANNEL_REMINDERS = "task_reminders"
        const val CHANNEL_FOLLOW_UP = "task_reminder_follow_up"
        const val OPEN_REQUEST = 10
        const val DONE_REQUEST = 11
        const val SNOOZE_REQUEST = 12
    }
}
