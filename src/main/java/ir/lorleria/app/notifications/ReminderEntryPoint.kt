package ir.lorleria.app.notifications

import android.content.Context

import dagger.hilt.android.EntryPointAccessors

/** Resolve the reminder entry point from the application of any [Context]. */
internal fun reminderEntryPoint(context: Context): ReminderEntryPoint =
    EntryPointAccessors.fromApplication(
        context.applicationContext,
        ReminderEntryPoint::class.java,
    )
