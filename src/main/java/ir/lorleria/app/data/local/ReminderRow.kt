package ir.lorleria.app.data.local

/** An open task's pending reminder; [remindAt] is an ISO-8601 instant. */
data class ReminderRow(val id: String, val remindAt: String?)
