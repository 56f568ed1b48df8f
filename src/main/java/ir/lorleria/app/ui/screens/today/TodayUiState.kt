package ir.lorleria.app.ui.screens.today

import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.format.Greeting
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TodayBoard
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/** What the Today screen draws; [board] is null until the first emission. */
data class TodayUiState(
    val board: TodayBoard? = null,
    val now: Instant = Instant.EPOCH,
    val greeting: Greeting = Greeting.DAY,
    val zone: ZoneId = DEFAULT_TIME_ZONE,
    val lists: List<TaskList> = emptyList(),
    val weekStartsOn: Int = DEFAULT_WEEK_START,
    val weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    val restartPrompt: Boolean = false,
    val defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
)

/** The Today screen's callbacks in one value, as [ir.lorleria.app.ui.screens.archive.ArchiveActions]. */
data class TodayActions(
    val complete: (Task) -> Unit,
    val reopen: (Task) -> Unit,
    val toggleFocus: (Task) -> Unit,
    val create: (TaskDraft) -> Unit,
    val moveToToday: (Task) -> Unit,
    val moveAllToToday: () -> Unit,
    val moveToTomorrow: (Task) -> Unit,
    val edit: (Task) -> Unit,
    val open: (Task) -> Unit,
)
