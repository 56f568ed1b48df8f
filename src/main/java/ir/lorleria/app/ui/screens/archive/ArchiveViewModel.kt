/*
 * Builds the archive screen's state from the task, list, settings and plan repositories, plus a
 * private ArchiveLocal flow that holds the user's controls, page counts and server stats. Every
 * control setter goes through edit, which drops fetched server stats when the preset, custom range
 * or granularity changes. The combined state re-derives the range, the filtered and grouped done
 * tasks, local stats and the recycle bin on each upstream emission. Server stats are fetched only
 * when loadServerStats is called, and one-off messages go out through a buffered channel. Small
 * function classes forward single UI callbacks to the view model, and UiMessageCollector shows
 * those messages as snackbars.
 */
package ir.lorleria.app.ui.screens.archive

import android.content.res.Resources
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.R
import ir.lorleria.app.core.archive.ArchiveFilters
import ir.lorleria.app.core.archive.ArchiveGrouping
import ir.lorleria.app.core.archive.ArchivePreset
import ir.lorleria.app.core.archive.DateRange
import ir.lorleria.app.core.archive.ServerStats
import ir.lorleria.app.core.archive.StatsGranularity
import ir.lorleria.app.core.archive.archiveRangeForPreset
import ir.lorleria.app.core.archive.buildLocalStats
import ir.lorleria.app.core.archive.filterArchive
import ir.lorleria.app.core.archive.groupArchive
import ir.lorleria.app.core.archive.recycleBin
import ir.lorleria.app.core.archive.statsRange
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.data.remote.ApiFailure
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.repository.ArchiveStatsRepository
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.PlanRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskPriority
import ir.lorleria.app.domain.model.zone
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.UiMessageKind
import ir.lorleria.app.ui.components.showUiMessage
import ir.lorleria.app.ui.tasks.ChecklistController
import java.time.Clock
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The page counters are multiplied by this size; for example, pages = 3 groups only the first 150
 * filtered tasks and asks the repository for 150 deleted ones.
 */
private const val PAGE_SIZE: Int = 50

/** The plan feature that opens the server stats. */
private const val STATS_FEATURE = "stats"

/** The view model's own part of the state: the controls, the pages shown and the server stats. */
private data class ArchiveLocal(
    val controls: ArchiveControls = ArchiveControls(),
    val pages: Int = 1,
    val recyclePages: Int = 1,
    val serverState: ServerStatsState = ServerStatsState.Idle,
    val serverStats: ServerStats? = null,
)

/** Drives the archive: done tasks by day, week or Jalali month, local and server stats, and the recycle bin. */
@HiltViewModel
class ArchiveViewModel
    /**
     * Lists, settings, plan and checklist are not kept as properties; they are used only while the
     * fields below are built.
     */
    @Inject
    constructor(
        private val tasks: TaskRepository,
        lists: ListRepository,
        settings: SettingsRepository,
        plan: PlanRepository,
        private val stats: ArchiveStatsRepository,
        private val clock: Clock,
        checklist: ChecklistRepository,
    ) : ViewModel() {
        /** Checklist steps of the task open in the detail sheet — see [ChecklistController]. */
        val checklist = ChecklistController(checklist, viewModelScope)

        // The only user-driven state; every change goes through update, so concurrent edits each
        // apply to the latest value.
        private val local = MutableStateFlow(ArchiveLocal())

        // Recomputed whenever any source emits. The deleted-task query restarts through
        // flatMapLatest only when recyclePages changes, because distinctUntilChanged ignores other
        // local edits. WhileSubscribed keeps the sources alive for five seconds after the last
        // collector leaves, and ArchiveUiState() is shown until the first combined value arrives.
        val state: StateFlow<ArchiveUiState> =
            combine(
                tasks.observeAll(),
                combine(lists.observeAll(), settings.observe(), plan.observe(), ::Triple),
                local.map { it.recyclePages }.distinctUntilChanged().flatMapLatest { pages ->
                    tasks.observeDeleted(pages * PAGE_SIZE).combine(tasks.observeDeletedCount(), ::Pair)
                },
                local,
            ) { all, (allLists, prefs, planState), (deleted, deletedTotal), own ->
                val zone = prefs?.zone() ?: DEFAULT_TIME_ZONE
                // A missing settings row falls back to the default zone, week start and weekend
                // days.
                val weekStartsOn = prefs?.weekStartsOn ?: DEFAULT_WEEK_START
                // Today is taken from the clock only when some source emits, so it does not roll
                // over at midnight on its own.
                val today = clock.instant().atZone(zone).toLocalDate()
                val controls = own.controls
                // A custom range wins over the preset, which is why setPreset clears it.
                val range = controls.customRange ?: archiveRangeForPreset(controls.preset, today, weekStartsOn)
                // All filters and the range are applied before paging, so matching and hasMore
                // count every match, not just the page shown.
                val filtered = filterArchive(all, ArchiveFilters(range, controls.listId, controls.priorities, controls.query), zone)
                ArchiveUiState(
                    controls = controls,
                    zone = zone,
                    today = today,
                    weekStartsOn = weekStartsOn,
                    weekendDays = prefs?.weekendDays ?: DEFAULT_WEEKEND_DAYS,
                    lists = allLists,
                    groups = groupArchive(filtered.take(own.pages * PAGE_SIZE), controls.grouping, zone, weekStartsOn),
                    matching = filtered.size,
                    hasMore = filtered.size > own.pages * PAGE_SIZE,
                    recycle = recycleBin(deleted),
                    recycleTotal = deletedTotal,
                    hasMoreRecycle = deletedTotal > deleted.size,
                    localStats = buildLocalStats(all, range, controls.granularity, zone, weekStartsOn),
                    range = range,
                    // No cached plan yet counts as locked; the server decides again on each fetch.
                    statsLocked = planState?.features?.contains(STATS_FEATURE) != true,
                    serverState = own.serverState,
                    serverStats = own.serverStats,
                )
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), ArchiveUiState())

        // With a buffered channel, send suspends only when the buffer is full. receiveAsFlow hands
        // each message to a single collector rather than broadcasting it.
        private val messages = Channel<UiMessage>(Channel.BUFFERED)
        val uiMessages: Flow<UiMessage> = messages.receiveAsFlow()

        // The view is not part of statsKey, so switching views keeps any loaded server stats.
        fun setView(view: ArchiveView) = edit { copy(view = view) }

        // Clearing customRange lets the preset decide the range again.
        fun setPreset(preset: ArchivePreset) = edit { copy(preset = preset, customRange = null) }

        // The ends are ordered, so picking the 10th and then the 3rd gives the range 3rd..10th.
        fun setCustomRange(start: LocalDate, end: LocalDate) = edit { copy(customRange = DateRange(minOf(start, end), maxOf(start, end))) }

        /** A null [listId] means every list. */
        fun setList(listId: String?) = edit { copy(listId = listId) }

        // The query is not part of statsKey, so typing keeps server stats.
        fun setQuery(query: String) = edit { copy(query = query) }

        // This adds the priority if it is absent and removes it if present; with {High}, toggling
        // High leaves an empty set.
        fun togglePriority(priority: TaskPriority) =
            edit { copy(priorities = if (priority in priorities) priorities - priority else priorities + priority) }

        // Grouping only changes how tasks are bucketed, so stats stay.
        fun setGrouping(grouping: ArchiveGrouping) = edit { copy(grouping = grouping) }

        // Granularity is in statsKey, so changing it resets server stats to Idle.
        fun setGranularity(granularity: StatsGranularity) = edit { copy(granularity = granularity) }

        /** Shows one more page of the current view: the recycle bin's, else the done tasks'. */
        fun loadMore() = local.update {
            // The counters only ever grow; edit does not reset them when filters change.
            if (it.controls.view == ArchiveView.Deleted) it.copy(recyclePages = it.recyclePages + 1) else it.copy(pages = it.pages + 1)
        }

        // The success message is sent only after restore returns. Any change to the recycle list
        // comes through the observed flows, not from this method.
        fun restore(task: Task) {
            viewModelScope.launch {
                tasks.restore(task.id)
                messages.send(UiMessage(R.string.archive_restored, kind = UiMessageKind.Success))
            }
        }

        /** Fetches the server's stats for the selected range and granularity (Plus). */
        fun loadServerStats() {
            // The range and granularity are read from the last combined state before the view
            // model switches to Loading.
            val current = state.value
            local.update { it.copy(serverState = ServerStatsState.Loading) }
            // fetch needs a start date, so statsRange must give a non-null from or the !! below
            // throws.
            val range = statsRange(current.range)
            viewModelScope.launch {
                val result = stats.fetch(range.from!!, range.to, current.controls.granularity)
                // Success stores the stats. Any failure clears them and maps the failure to a
                // state through serverStateFor.
                local.update {
                    when (result) {
                        is ApiResult.Success -> it.copy(serverState = ServerStatsState.Loaded, serverStats = result.value)
                        is ApiResult.Failure -> it.copy(serverState = serverStateFor(result.failure), serverStats = null)
                    }
                }
            }
        }

        /** Changes the controls; server stats belong to one range and granularity, so another one drops them. */
        private fun edit(change: ArchiveControls.() -> ArchiveControls) = local.update {
            // If only the list, query, priorities, view or grouping changed, the key matches and
            // stats are kept. Changing the preset, for example, changes the key and resets the
            // stats to Idle and null.
            val controls = it.controls.change()
            if (controls.statsKey() == it.controls.statsKey()) return@update it.copy(controls = controls)
            it.copy(controls = controls, serverState = ServerStatsState.Idle, serverStats = null)
        }

        // The three fields that decide what a server stats fetch returns.
        private fun ArchiveControls.statsKey() = Triple(preset, customRange, granularity)

        // The checks run in order, so an Unknown failure with any other code falls through to
        // Failed.
        private fun serverStateFor(failure: ApiFailure): ServerStatsState = when {
            failure is ApiFailure.Network -> ServerStatsState.Offline
            // This is the only case that reports the plan as missing.
            failure is ApiFailure.Unknown && failure.code == "PLAN_REQUIRED" -> ServerStatsState.PlanRequired
            // Any server-side failure maps to Unavailable.
            failure is ApiFailure.Server -> ServerStatsState.Unavailable
            else -> ServerStatsState.Failed
        }

        private companion object {
            /**
             * This grace period lets a short gap with no collectors, such as a configuration
             * change, keep the sources running.
             */
            const val STOP_TIMEOUT_MILLIS = 5_000L
        }
    }

/**
 * Each of these classes holds the view model and forwards exactly one callback to it, so the UI
 * receives a stable function object instead of a new lambda.
 */
private class ArchiveViewBinder(private val viewModel: ArchiveViewModel) : (ArchiveView) -> Unit {
    override fun invoke(view: ArchiveView) {
        viewModel.setView(view)
    }
}

/**
 * This forwards a preset choice; any custom range is dropped by setPreset.
 */
private class PresetSetter(private val viewModel: ArchiveViewModel) : (ArchivePreset) -> Unit {
    override fun invoke(preset: ArchivePreset) {
        viewModel.setPreset(preset)
    }
}

/**
 * The dates are passed through as given, and setCustomRange orders them.
 */
private class CustomRangeSetter(private val viewModel: ArchiveViewModel) : (LocalDate, LocalDate) -> Unit {
    override fun invoke(start: LocalDate, end: LocalDate) {
        viewModel.setCustomRange(start, end)
    }
}

/**
 * A null list id is passed through to setList unchanged.
 */
private class ListSetter(private val viewModel: ArchiveViewModel) : (String?) -> Unit {
    override fun invoke(list: String?) {
        viewModel.setList(list)
    }
}

private class QuerySetter(private val viewModel: ArchiveViewModel) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.setQuery(query)
    }
}

/**
 * This forwards a priority chip tap to the toggle.
 */
private class PriorityToggler(private val viewModel: ArchiveViewModel) : (TaskPriority) -> Unit {
    override fun invoke(priority: TaskPriority) {
        viewModel.togglePriority(priority)
    }
}

private class GroupingSetter(private val viewModel: ArchiveViewModel) : (ArchiveGrouping) -> Unit {
    override fun invoke(grouping: ArchiveGrouping) {
        viewModel.setGrouping(grouping)
    }
}

private class GranularitySetter(private val viewModel: ArchiveViewModel) : (StatsGranularity) -> Unit {
    override fun invoke(granularity: StatsGranularity) {
        viewModel.setGranularity(granularity)
    }
}

/**
 * This forwards the tapped deleted task to restore, which launches its own coroutine.
 */
private class TaskRestorer(private val viewModel: ArchiveViewModel) : (Task) -> Unit {
    override fun invoke(task: Task) {
        viewModel.restore(task)
    }
}

/**
 * This forwards a load-more request to whichever view is active.
 */
private class MoreLoader(private val viewModel: ArchiveViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}

/**
 * This forwards a request to fetch server stats.
 */
private class ServerStatsLoader(private val viewModel: ArchiveViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadServerStats()
    }
}

/**
 * This forwards a task id to the checklist controller rather than to the view model.
 */
private class ChecklistAttacher(private val controller: ChecklistController) : (String) -> Unit {
    override fun invoke(id: String) {
        controller.attach(id)
    }
}

/** Shows each collected message in the snackbar and runs its action when the user taps it. */
class UiMessageCollector(
    private val snackbar: SnackbarHostState,
    private val resources: Resources,
) : FlowCollector<UiMessage> {
    /**
     * emit suspends until the snackbar finishes, so messages are shown one at a time while later
     * ones wait in the channel buffer.
     */
    override suspend fun emit(message: UiMessage) {
        if (snackbar.showUiMessage(message, resources) == SnackbarResult.ActionPerformed) {
            // The action runs only when the user tapped it and the message carries an action.
            message.action?.invoke()
        }
    }
}
