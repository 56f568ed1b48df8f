/*
 * Drives a sheet for a single task opened from a reminder. An init collector takes each non-null
 * id from the opener, consumes it, stores it in openId and clears any error. state switches its
 * task stream to that id and combines it with all lists, settings, the default reminder time and
 * the error into one OpenTaskUiState. Writes go through write, which clears openId on success so
 * the task becomes null; dismiss does the same without writing.
 */
package ir.lorleria.app.ui.reminders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ir.lorleria.app.R
import ir.lorleria.app.core.dateplan.DEFAULT_WEEKEND_DAYS
import ir.lorleria.app.core.dateplan.DEFAULT_WEEK_START
import ir.lorleria.app.core.prefs.ReminderPreferenceStore
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.TaskPatch
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.DEFAULT_TIME_ZONE
import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.TaskList
import ir.lorleria.app.domain.model.zone
import ir.lorleria.app.notifications.ReminderTaskOpener
import ir.lorleria.app.ui.tasks.ChecklistController
import java.time.Clock
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Backs the task a reminder asks to open.
 *
 * The target id isn't known up front: the model starts idle
 * ([OpenTaskUiState.task] = null) and comes alive when
 * [ReminderTaskOpener] hands over an id. Until settings arrive, the
 * default zone, week start and weekend days are used.
 */
class OpenTaskViewModel
@Inject
constructor(
    private val tasks: TaskRepository,
    lists: ListRepository,
    settings: SettingsRepository,
    reminders: ReminderPreferenceStore,
    opener: ReminderTaskOpener,
    private val clock: Clock,
    checklist: ChecklistRepository,
) : ViewModel() {
    val checklist = ChecklistController(checklist, viewModelScope)

    private val openId = MutableStateFlow<String?>(null)
    private val error = MutableStateFlow<Int?>(null)

    init {
        viewModelScope.launch {
            // Null values are ignored, so a task already open stays open until dismiss or a
            // successful write clears openId.
            opener.taskId.collect { id ->
                if (id != null) {
                    opener.consume()
                    openId.value = id
                    // Cleared so an error left from the previous task doesn't show on the newly
                    // opened one.
                    error.value = null
                }
            }
        }
    }

    // flatMapLatest drops the previous task's stream when the id changes, and a null id yields
    // null so the state shows no task; combine emits nothing until each of the five sources has
    // emitted once.
    val state: StateFlow<OpenTaskUiState> =
        combine(
                openId.flatMapLatest { id -> if (id == null) flowOf(null) else tasks.observe(id) },
                lists.observeAll(),
                settings.observe(),
                reminders.defaultTime,
                error,
            ) { task, allLists, prefs, defaultTime, errorRes ->
                val zone = prefs?.zone() ?: DEFAULT_TIME_ZONE
                val weekStartsOn = prefs?.weekStartsOn ?: DEFAULT_WEEK_START
                val weekendDays = prefs?.weekendDays ?: DEFAULT_WEEKEND_DAYS
                // today is read from clock at each emission in the resolved zone, so it only moves
                // forward when some source emits again.
                OpenTaskUiState(
                    task = task,
                    lists = allLists,
                    zone = zone,
                    weekStartsOn = weekStartsOn,
                    weekendDays = weekendDays,
                    defaultReminderTime = defaultTime,
                    today = clock.instant().atZone(zone).toLocalDate(),
                    error = errorRes,
                )
            }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS),
                OpenTaskUiState(),
            )

    // Only task.id is used; the changes come entirely from patch.
    fun save(task: Task, patch: TaskPatch) = write { tasks.update(task.id, patch) }

    fun delete(task: Task) = write { tasks.delete(task.id) }

    fun complete(task: Task) = write { tasks.complete(task.id) }

    fun dismiss() {
        // error is left as it is; the next id taken from the opener clears it.
        openId.value = null
    }

    // Closes the task on success; shows a generic error on failure.
    private fun write(block: suspend () -> Unit) {
        // Runs in viewModelScope, so a write still in flight is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            // On failure openId stays set, so the task remains open with the error shown.
            runCatching { block() }
                .onSuccess { openId.value = null }
                .onFailure { error.value = R.string.task_error_generic }
        }
    }

    private companion object {
        /**
         * Upstream flows keep running this long after the last subscriber stops, so a short gap
         * doesn't restart them.
         */
        const val STOP_TIMEOUT_MILLIS = 5_000L
    }
}

/** The reminder's task (null while none is open) with the settings its sheets need. */
data class OpenTaskUiState(
    val task: Task? = null,
    val lists: List<TaskList> = emptyList(),
    val zone: ZoneId = DEFAULT_TIME_ZONE,
    val weekStartsOn: Int = DEFAULT_WEEK_START,
    val weekendDays: Set<Int> = DEFAULT_WEEKEND_DAYS,
    val defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
    val today: LocalDate = LocalDate.now(zone),
    val error: Int? = null,
)
