/*
 * Turns the task, list, settings and default-reminder-time flows into one inbox StateFlow, and
 * turns user actions into repository calls. Every action goes through runTask, which launches a
 * coroutine in viewModelScope and turns any non-cancellation failure into a warning message.
 * Completing, deleting, saving and moving to tomorrow also post a message once the repository call
 * returns, and the UI receives these through uiMessages. Dates for the move actions come from the
 * injected clock and the zone in the current state value, which is InboxUiState()'s default until
 * the combined flow first emits.
 */
package ir.lorleria.app.ui.screens.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.prefs.ReminderPreferenceStore
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.TaskPatch
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.inboxTasks
import ir.lorleria.app.domain.model.zone
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.UiMessageKind
import ir.lorleria.app.ui.tasks.ChecklistController
import java.time.Clock
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** ViewModel for the inbox. See [InboxUiState]. */
@HiltViewModel
class InboxViewModel @Inject constructor(
    private val tasks: TaskRepository,
    private val lists: ListRepository,
    private val settings: SettingsRepository,
    private val clock: Clock,
    checklist: ChecklistRepository,
    reminders: ReminderPreferenceStore,
) : ViewModel() {

    /** Subtask editor for the checklist overlays. */
    val checklist = ChecklistController(checklist, viewModelScope)

    /**
     * Buffered, so send only suspends once the buffer is full; messages sent while no one collects
     * wait here until a collector arrives.
     */
    private val messages = Channel<UiMessage>(Channel.BUFFERED)

    /** The inbox grid, built from tasks, lists, settings and the default reminder time. */
    val state: StateFlow<InboxUiState> =
        combine(
            tasks.observeAll(),
            lists.observeAll(),
            settings.observe(),
            reminders.defaultTime,
        ) { all, allLists, setting, defaultTime ->
            val zone = setting?.zone() ?: DEFAULT_TIME_ZONE
            // The inbox is filtered against the first list marked default, or null if there is
            // none; now is read at each emission, so it only changes when one of the four inputs
            // emits.
            InboxUiState(
                items = inboxTasks(all, allLists.firstOrNull { it.isDefault }?.id),
                zone = zone,
                now = clock.instant(),
                lists = allLists,
                weekStartsOn = setting?.weekStartsOn ?: DEFAULT_WEEK_START,
                weekendDays = setting?.weekendDays ?: DEFAULT_WEEKEND_DAYS,
                defaultReminderTime = defaultTime,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), InboxUiState())

    /**
     * A channel-backed flow: each message goes to only one collector and is not replayed to later
     * ones.
     */
    val uiMessages: Flow<UiMessage> = messages.receiveAsFlow()

    /** Creates a task from [draft]. */
    fun create(draft: TaskDraft) = runTask { tasks.create(draft) }

    /** Complete a task with an Undo snackbar. */
    fun complete(task: Task) = runTask {
        // If this throws, the success message below is skipped and runTask shows the generic error
        // instead.
        tasks.complete(task.id)
        // The Undo action holds the task as it was and reopens it by id, in a new coroutine of its
        // own.
        messages.send(
            UiMessage(
                R.string.task_toast_completed,
                actionLabel = R.string.common_undo,
                action = { reopen(task) },
                kind = UiMessageKind.Success,
            ),
        )
    }

    fun reopen(task: Task) = runTask { tasks.reopen(task.id) }

    /** Delete with Undo. */
    fun delete(task: Task) = runTask {
        // Undo calls restore with this same id, so it only works if the repository can still find
        // the deleted task by it.
        tasks.delete(task.id)
        messages.send(
            UiMessage(
                R.string.task_toast_deleted,
                actionLabel = R.string.common_undo,
                action = { restore(task) },
            ),
        )
    }

    fun restore(task: Task) = runTask { tasks.restore(task.id) }

    /** Save an edited task via a [TaskPatch]. */
    fun save(task: Task, patch: TaskPatch) = runTask {
        // The saved message is sent only after the update returns without an exception.
        tasks.update(task.id, patch)
        messages.send(UiMessage(R.string.task_toast_saved, kind = UiMessageKind.Success))
    }

    /** Move the task into Today. */
    fun moveToToday(task: Task) = runTask { tasks.setDueDate(task.id, today()) }

    /** Move the task into Tomorrow. */
    fun moveToTomorrow(task: Task) = runTask {
        // plusDays rolls over month and year ends, so the last day of a month becomes the first of
        // the next.
        tasks.setDueDate(task.id, today().plusDays(1))
        messages.send(UiMessage(R.string.task_toast_moved_tomorrow))
    }

    /** "Today" in the user's zone at the injected clock. */
    private fun today(): LocalDate = clock.instant().atZone(state.value.zone).toLocalDate()

    /** Runs [block] in [viewModelScope]; cancellation passes through, other failures show a generic error. */
    private fun runTask(block: suspend () -> Unit) {
        // Each call gets its own coroutine, so two quick actions on one task can run at the same
        // time with no ordering between them.
        viewModelScope.launch {
            try {
                block()
            } catch (cause: CancellationException) {
                // Rethrown so cancellation, for example when the ViewModel is cleared, ends the
                // coroutine quietly and is never reported as an error.
                throw cause
            } catch (_: Exception) {
                // Only Exception is caught here, so Errors still propagate.
                messages.send(
                    UiMessage(R.string.task_error_generic, kind = UiMessageKind.Warning),
                )
            }
        }
    }

    private companion object {
        /**
         * WhileSubscribed keeps the upstream combine running for this long after the last
         * subscriber leaves, so subscribing again within 5 seconds reuses it rather than
         * restarting all four flows.
         */
        const val STOP_TIMEOUT_MILLIS = 5000L
    }
}
