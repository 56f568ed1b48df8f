package ir.lorleria.app.notifications

import android.content.BroadcastReceiver
import android.content.Context

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import ir.lorleria.app.data.reminder.ReminderRescheduler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** What the reminder receivers, which Hilt does not inject, take from the app's component. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface ReminderEntryPoint {
    fun reminderActions(): ReminderActions

    fun reminderRescheduler(): ReminderRescheduler

    fun applicationScope(): CoroutineScope
}

/** Resolve the reminder entry point from the application of any [Context]. */
internal fun reminderEntryPoint(context: Context): ReminderEntryPoint =
    EntryPointAccessors.fromApplication(
        context.applicationContext,
        ReminderEntryPoint::class.java,
    )

/** Runs [action] in the application scope, keeping the broadcast alive until it ends. */
internal fun BroadcastReceiver.runReminderAction(context: Context, action: suspend ReminderActions.() -> Unit) {
    val entryPoint = reminderEntryPoint(context)
    val pending = goAsync()
    entryPoint.applicationScope().launch {
        try {
            entryPoint.reminderActions().action()
        } finally {
            pending.finish()
        }
    }
}
