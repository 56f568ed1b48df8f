package ir.lorleria.app.ui.screens.today

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.dateplan.PreviousSchedule
import ir.lorleria.app.core.dateplan.RestartChoice
import ir.lorleria.app.core.dateplan.RestartMode
import ir.lorleria.app.core.dateplan.previousSchedule
import ir.lorleria.app.core.dateplan.restartPlan
import ir.lorleria.app.core.format.greetingFor
import ir.lorleria.app.core.prefs.ReminderPreferenceStore
import ir.lorleria.app.core.prefs.RestartHintStore
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.ScheduleChange
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.TaskPatch
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.buildTodayBoard
import ir.lorleria.app.domain.model.zone
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.UiMessageKind
import ir.lorleria.app.ui.tasks.ChecklistController
import java.time.Clock
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the Today board: builds it from the live task stream, exposes task actions
 * (complete and delete with undo), and runs the carry-over restart flow.
 *
 * The board is derived from the task stream — see [buildTodayBoard]. A per-minute ticker
 * re-derives it so the screen rolls over as midnight passes.
 */
@HiltViewModel
class TodayViewModel
    @Inject
    constructor(
        private val tasks: TaskRepository,
        private val lists: ListRepository,
        private val settings: SettingsRepository,
        private val clock: Clock,
        private val restartHints: RestartHintStore,
        checklist: ChecklistRepository,
        reminders: ReminderPreferenceStore,
    ) : ViewModel() {
        /** Checklist toggling for the task sheet — see [ChecklistController]. */
        val checklist = ChecklistController(checklist, viewModelScope)

        // Tracks the date we already considered for the restart prompt, so the prompt is
        // evaluated at most once per date.
        private var restartCheckedFor: LocalDate? = null
        private val restartPrompt = MutableStateFlow(false)

        // Emits once immediately, then once a minute, so the board/greeting roll over at
        // midnight with no manual refresh.
        private val ticker =
            flow {
                // The endless loop ends only when the collecting coroutine is cancelled, which
                // interrupts the delay.
                while (true) {
                    emit(Unit)
                    delay(MINUTE_MILLIS)
                }
            }

        val state: StateFlow<TodayUiState> =
            combine(
                ticker,
                tasks.observeAll(),
                lists.observeAll(),
                combine(settings.observe(), reminders.defaultTime) { prefs, time -> prefs to time },
                restartPrompt,
            ) { _, allTasks, allLists, prefsAndTime, shouldPrompt ->
                val now = clock.instant()
                val (prefs, reminderDefaultTime) = prefsAndTime
                // Null settings fall back to the default zone, so the board always has a date to
                // build against.
                val zone = prefs?.zone() ?: DEFAULT_TIME_ZONE
                val today = now.atZone(zone).toLocalDate()
                val board = buildTodayBoard(allTasks, today, zone)
                TodayUiState(
                    board = board,
                    now = now,
                    greeting = greetingFor(now, zone),
                    zone = zone,
                    lists = allLists,
                    weekStartsOn = prefs?.weekStartsOn ?: DEFAULT_WEEK_START,
                    weekendDays = prefs?.weekendDays ?: DEFAULT_WEEKEND_DAYS,
                    restartPrompt = shouldPrompt,
                    defaultReminderTime = reminderDefaultTime,
                )
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), TodayUiState())

        // Buffered, so messages sent while no collector is active wait instead of suspending the
        // action. receiveAsFlow hands each message to a single collector.
        private val messages = Channel<UiMessage>(Channel.BUFFERED)
        val uiMessages: Flow<UiMessage> = messages.receiveAsFlow()

        init {
            // On the first entry to a new day's board, raise the restart prompt if there is
            // unfinished carry-over and the restart hint hasn't been seen for that date.
            viewModelScope.launch {
                // This is a separate collection of the cold ticker with its own minute loop. It
                // runs for the ViewModel's lifetime, independent of whether anyone subscribes to
                // state.
                combine(ticker, tasks.observeAll(), settings.observe()) { _, allTasks, prefs ->
                    val zone = prefs?.zone() ?: DEFAULT_TIME_ZONE
                    val today = clock.instant().atZone(zone).toLocalDate()
                    today to buildTodayBoard(allTasks, today, zone)
                }.collect { (today, board) ->
                    if (board.leftoverCount == 0) return@collect // no unfinished carry-over → nothing to restart
                    // The early return on zero leftovers does not record the date. If carry-over
                    // appears later the same day, the prompt can still be raised once.
                    if (restartCheckedFor == today) return@collect // already evaluated for today
                    restartCheckedFor = today
                    // Recorded before the hint is read. Later ticks or task changes on the same
                    // date never re-raise the prompt, even after dismissRestart.
                    restartPrompt.value = !restartHints.hasSeenRestart(today)
                }
            }
        }

        /** The restart prompt was shown for [today] — mark it seen so it raises once a day. */
        fun onRestartShown() {
            // Marks the current date, not the board's, so a prompt shown just before midnight is
            // recorded against the new day.
            restartHints.markRestartSeen(today())
        }

        /** The restart card was dismissed; hides the prompt without changing any tasks. */
        fun dismissRestart() {
            restartPrompt.value = false
        }

        fun create(draft: TaskDraft) =
            runTask {
                tasks.create(draft)
            }

        fun complete(task: Task) =
            runTask {
                tasks.complete(task.id)
                messages.send(
                    UiMessage(R.string.task_toast_completed, actionLabel = R.string.common_undo, action = { reopen(task) }, kind = UiMessageKind.Success),
                )
            }

        fun reopen(task: Task) =
            runTask {
                tasks.reopen(task.id)
            }

        fun delete(task: Task) =
            runTask {
                tasks.delete(task.id)
                messages.send(
                    UiMessage(R.string.task_toast_deleted, actionLabel = R.string.common_undo, action = { restore(task) }),
                )
            }

        fun restore(task: Task) =
            runTask {
                tasks.restore(task.id)
            }

        /** Persists an edit made from the task sheet and confirms it. */
        fun save(
            task: Task,
            patch: TaskPatch,
        ) = runTask {
            tasks.update(task.id, patch)
            messages.send(
                UiMessage(R.string.task_toast_saved, kind = UiMessageKind.Success),
            )
        }

        /** Toggles whether [task] is focused today. */
        fun toggleFocus(task: Task) {
            // Read once, before launching, so the focus comparison and the stored focus date use
            // the same day.
            val today = today()
            runTask {
                if (task.focusDate == today) tasks.unfocus(task.id) else tasks.focus(task.id, today)
            }
        }

        /** Moves [task] to today's date. */
        fun moveToToday(task: Task) =
            runTask {
                tasks.setDueDate(task.id, today())
            }

        /** Moves [task] to tomorrow's date. */
        fun moveToTomorrow(task: Task) =
            runTask {
                tasks.setDueDate(task.id, today().plusDays(1))
            }

        /** Brings every carry-over task to today in one shot. */
        fun bringAllToToday() = applyRestart(RestartMode.TODAY)

        /**
         * Applies a restart [mode] (optionally with per-task [choices]) to the current
         * leftovers: persist the new dates, hide the prompt, mark the restart seen, and surface
         * an undo toast.
         */
        fun applyRestart(mode: RestartMode, choices: Map<String, RestartChoice> = emptyMap()) {
            // Before state has emitted a board there is nothing to restart, and the call returns
            // without a message.
            val board = state.value.board ?: return
            // The plan and markRestartSeen use the board's date instead of calling today(), so
            // both agree with the leftovers shown even if midnight passes mid-call.
            val date = board.date
            val leftovers = board.leftovers
            if (leftovers.isEmpty()) return
            val plan = restartPlan(
                leftovers,
                mode,
                date,
                choices,
                state.value.weekStartsOn,
                state.value.weekendDays,
            )
            // Captured before the schedule is applied. The undo snapshot is built later from these
            // pre-restart task objects, so previousSchedule sees the old dates rather than the
            // rewritten ones.
            val before = leftovers.associateBy { it.id }
            runTask {
                // The forward change passes only the new due date, while the undo below also
                // restores dueAt, so undo brings back the original time of day as well.
                tasks.applySchedule(plan.updates.map { ScheduleChange(it.id, it.dueDate) }, plan.deletedIds)
                restartPrompt.value = false
                restartHints.markRestartSeen(date)
                messages.send(
                    UiMessage(
                        R.string.restart_toast,
                        actionLabel = R.string.common_undo,
                        action = {
                            val snapshot =
                                plan.updates.mapNotNull { update -> before[update.id]?.let { it to previousSchedule(it) } }
                            undoRestart(snapshot, plan.deletedIds)
                        },
                    ),
                )
            }
        }

        private fun undoRestart(snapshot: List<Pair<Task, PreviousSchedule>>, deletedIds: List<String>) =
            runTask {
                tasks.applySchedule(
                    snapshot.map { (task, schedule) -> ScheduleChange(task.id, schedule.dueDate, schedule.dueAt) },
                    emptyList(),
                )
                // Runs after the dates are reverted. Tasks the plan deleted come back with
                // whatever schedule they had when deleted.
                deletedIds.forEach { tasks.restore(it) } // un-delete carry-over tasks the plan removed
            }

        // Uses the zone last published in state. Until state has emitted, that is TodayUiState's
        // default zone, not the user's setting.
        private fun today(): LocalDate = clock.instant().atZone(state.value.zone).toLocalDate()

        private fun runTask(block: suspend () -> Unit) {
            viewModelScope.launch {
                try {
                    block()
                } catch (e: CancellationException) {
                    throw e // cooperative cancellation must propagate, never surface as an error toast
                } catch (_: Exception) {
                    // Every other failure, including one after a partial write, collapses into one
                    // generic warning. Only the first failing step stops the block.
                    messages.send(UiMessage(R.string.task_error_generic, kind = UiMessageKind.Warning))
                }
            }
        }

        private companion object {
            /**
             * Ticks are not aligned to clock minutes, so the midnight rollover can appear up to 60
             * seconds late.
             */
            const val MINUTE_MILLIS = 60_000L
            // Keeps the upstream alive briefly when no screen observes, then stops collecting
            // the database.
            const val STOP_TIMEOUT_MILLIS = 5_000L
        }
    }
