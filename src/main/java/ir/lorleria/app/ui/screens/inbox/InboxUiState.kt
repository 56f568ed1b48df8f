package ir.lorleria.app.ui.screens.inbox

import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskList
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/** What the Inbox draws; [items] is null until the first emission. */
data class InboxUiState(
    val items: List<Task>? = null,
    val zone: ZoneId = DEFAULT_TIME_ZONE,
    val now: Instant = Instant.EPOCH,
    val lists: List<TaskList> = emptyList(),
    val weekStartsOn: Int = DEFAULT_WEEK_START,
    val weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    val defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
)
