package ir.lorleria.app.ui.screens.lists

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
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
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.listTasks
import ir.lorleria.app.domain.model.zone
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.UiMessageKind
import ir.lorleria.app.ui.tasks.ChecklistController
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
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

/**
 * Drives a single custom-list screen. The [listId] comes from the [SavedStateHandle]
 * (the `listId` navigation argument).
 *
 * The shown list is the selected one from [ListRepository] (resolved live so a rename/colour edit
 * is reflected), and its tasks come from [TaskRepository.observeAll] run through [listTasks], so
 * every quick-add / assign action is reflected here without a refresh.
 */
class ListDetailViewModel @Inject constructor(
  private val tasks: TaskRepository,
  private val lists: ListRepository,
  private val settings: SettingsRepository,
  private val clock: Clock,
  savedStateHandle: SavedStateHandle,
  checklist: ChecklistRepository,
  reminders: ReminderPreferenceStore,
) : ViewModel() {

  /** The expanded checklist rows + editor actions for the task-input dialog. */
  val checklist: ChecklistController = ChecklistController(checklist, viewModelScope)

  /** The `listId` navigation argument — the list this screen shows. Empty when the argument is missing. */
  private val listId: String = savedStateHandle.get<String>(ARG_LIST_ID).orEmpty()

  /** The list detail's UI state. */
  val state: StateFlow<ListDetailUiState> = combine(
    tasks.observeAll(),
    lists.observeAll(),
    settings.observe(),
    reminders.defaultTime,
  ) { allTasks, allLists, prefs, defaultTime ->
    val zone = prefs?.zone() ?: DEFAULT_TIME_ZONE
    // loaded tells a real emission apart from the initial value. list is null when no list
    // matches listId, including when the argument is missing.
    ListDetailUiState(
      loaded = true,
      list = allLists.firstOrNull { it.id == listId },
      tasks = listTasks(allTasks, listId, zone),
      zone = zone,
      now = clock.instant(),
      lists = allLists,
      weekStartsOn = prefs?.weekStartsOn ?: DEFAULT_WEEK_START,
      weekendDays = prefs?.weekendDays ?: DEFAULT_WEEKEND_DAYS,
      defaultReminderTime = defaultTime,
    )
  }.stateIn(
    scope = viewModelScope,
    started = SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
    initialValue = ListDetailUiState(),
  )

  /** One-shot snackbar messages (e.g. the undo prompt). */
  private val messages = Channel<UiMessage>(Channel.BUFFERED)
  /**
   * Each message goes to a single collector. Messages sent while nobody collects wait in the
   * buffer.
   */
  val uiMessages: Flow<UiMessage> = messages.receiveAsFlow()

  fun create(draft: TaskDraft) = runTask { tasks.create(draft) }

  fun complete(task: Task) = runTask {
    tasks.complete(task.id)
    // Sent only after complete succeeds, so a failed complete shows the generic warning instead of
    // an undo prompt.
    messages.send(UiMessage(R.string.task_toast_completed, actionLabel = R.string.common_undo, action = { reopen(task) }, kind = UiMessageKind.Success))
  }

  fun reopen(task: Task) = runTask { tasks.reopen(task.id) }

  fun delete(task: Task) = runTask {
    // Undo restores the deleted task.
    tasks.delete(task.id)
    messages.send(UiMessage(R.string.task_toast_deleted, actionLabel = R.string.common_undo, action = { restore(task) }))
  }

  fun restore(task: Task) = runTask { tasks.restore(task.id) }

  fun save(task: Task, patch: TaskPatch) = runTask {
    tasks.update(task.id, patch)
    messages.send(UiMessage(R.string.task_toast_saved, kind = UiMessageKind.Success))
  }

  fun moveToToday(task: Task) = runTask { tasks.setDueDate(task.id, today()) }

  /**
   * Tomorrow is counted in the list's zone, e.g. 23:30 in that zone on the 4th gives the 5th.
   */
  fun moveToTomorrow(task: Task) = runTask { tasks.setDueDate(task.id, today().plusDays(1)) }

  /**
   * Uses the zone of the latest emitted state, so before the combine first emits this falls back
   * to the zone of the initial ListDetailUiState().
   */
  private fun today(): LocalDate = clock.instant().atZone(state.value.zone).toLocalDate()

  /** Runs [block], surfacing a localised [UiMessage] on an unexpected failure. */
  private fun runTask(block: suspend () -> Unit) {
    viewModelScope.launch {
      try {
        block()
      } catch (cancelled: CancellationException) {
        // Cancellation must propagate so the coroutine ends when the scope is cleared; catching it
        // below would instead show the generic error.
        throw cancelled
      } catch (_: Exception) {
        messages.send(UiMessage(R.string.task_error_generic, kind = UiMessageKind.Warning))
      }
    }
  }

  private companion object {
    /**
     * Keeps the upstream combine running for 5 s after the last subscriber leaves, so a brief gap
     * such as a configuration change doesn't restart every source.
     */
    const val STOP_TIMEOUT_MILLIS = 5_000L
  }
}

/** What the list detail draws; [list] is null when no list has the route's id. */
data class ListDetailUiState(
  val loaded: Boolean = false,
  val list: TaskList? = null,
  val tasks: List<Task> = emptyList(),
  val zone: ZoneId = DEFAULT_TIME_ZONE,
  val now: Instant = Instant.EPOCH,
  val lists: List<TaskList> = emptyList(),
  val weekStartsOn: Int = DEFAULT_WEEK_START,
  val weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
  val defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
)
