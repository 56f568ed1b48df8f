package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.core.archive.ArchiveGroup
import ir.lorleria.app.core.archive.ArchiveGrouping
import ir.lorleria.app.core.archive.ArchivePreset
import ir.lorleria.app.core.archive.DateRange
import ir.lorleria.app.core.archive.LocalStats
import ir.lorleria.app.core.archive.ServerStats
import ir.lorleria.app.core.archive.StatsGranularity
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.TaskPriority
import java.time.LocalDate
import java.time.ZoneId

/** The archive's tabs; the entries order is the tab order. */
enum class ArchiveView { Tasks, Stats, Deleted }

/** Where the server stats request stands. */
enum class ServerStatsState { Idle, Loading, Loaded, Offline, PlanRequired, Unavailable, Failed }

/** What the user chose on the archive screen; a [customRange] replaces the [preset]. */
data class ArchiveControls(
    val view: ArchiveView = ArchiveView.Tasks,
    val preset: ArchivePreset = ArchivePreset.Last30Days,
    val customRange: DateRange? = null,
    val grouping: ArchiveGrouping = ArchiveGrouping.Day,
    val granularity: StatsGranularity = StatsGranularity.Day,
    val listId: String? = null,
    val priorities: Set<TaskPriority> = emptySet(),
    val query: String = "",
)

/** What the archive draws; [localStats] is null until the first emission. */
data class ArchiveUiState(
    val controls: ArchiveControls = ArchiveControls(),
    val zone: ZoneId = DEFAULT_TIME_ZONE,
    val today: LocalDate = LocalDate.of(1970, 1, 1),
    val weekStartsOn: Int = DEFAULT_WEEK_START,
    val weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    val lists: List<TaskList> = emptyList(),
    val groups: List<ArchiveGroup> = emptyList(),
    val matching: Int = 0,
    val hasMore: Boolean = false,
    val recycle: List<Task> = emptyList(),
    val recycleTotal: Int = 0,
    val hasMoreRecycle: Boolean = false,
    val localStats: LocalStats? = null,
    val range: DateRange = DateRange(null, today),
    val statsLocked: Boolean = true,
    val serverState: ServerStatsState = ServerStatsState.Idle,
    val serverStats: ServerStats? = null,
)
