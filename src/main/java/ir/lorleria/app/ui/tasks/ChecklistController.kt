package ir.lorleria.app.ui.tasks

import ir.lorleria.app.R
import ir.lorleria.app.data.repository.ChecklistRepository
import ir.lorleria.app.domain.model.TaskItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * One task's sub-task checklist. Not a ViewModel of its own: whatever screen edits a task owns one
 * of these, supplies its scope and attaches the task's id.
 *
 * [remove] goes to the repository immediately and keeps the row for [undoRemove], which restores
 * it and clears the pending undo.
 */
class ChecklistController(
    private val checklist: ChecklistRepository,
    private val scope: CoroutineScope,
) {
    private val taskId = MutableStateFlow<String?>(null)
    private val removed = MutableStateFlow<TaskItem?>(null)
    private val error = MutableStateFlow<Int?>(null)

    val state: StateFlow<ChecklistUiState> =
        combine(
            taskId.flatMapLatest { id -> if (id == null) flowOf(emptyList()) else checklist.observeForTask(id) },
            removed,
            error,
        ) { items, lastRemoved, errorRes -> ChecklistUiState(items, lastRemoved, errorRes) }
            .stateIn(scope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), ChecklistUiState())

    /** Point this controller at [id]. Changing the id starts from a clean slate — a half-done undo
     *  or a stale error from the previous task must not carry across. */
    fun attach(id: String) {
        // Re-attaching the same id keeps a pending undo and error.
        if (taskId.value == id) return
        taskId.value = id
        removed.value = null
        error.value = null
    }

    /** The add row was submitted. No-op before [attach] has run. */
    fun add(title: String) {
        val id = taskId.value ?: return
        run { checklist.add(id, title) }
    }

    /** A multi-line quick-add commit. No-op before [attach] has run or when every line is blank. */
    fun addMany(titles: List<String>) {
        val id = taskId.value ?: return
        // Only an all-blank list is rejected; the lines are passed on unfiltered.
        if (titles.none { it.isNotBlank() }) return
        run { checklist.addMany(id, titles) }
    }

    /** Toggle done-ness; no-op when it is already in that state. */
    fun setDone(
        item: TaskItem,
        done: Boolean,
    ) {
        if (item.done == done) return
        run { checklist.setDone(item.taskId, item.id, done) }
    }

    /** Inline edit committed: blank or unchanged titles are a no-op rather than a deletion. */
    fun rename(
        item: TaskItem,
        title: String,
    ) {
        val trimmed = title.trim()
        if (trimmed.isEmpty() || trimmed == item.title) return
        run { checklist.updateTitle(item.taskId, item.id, trimmed) }
    }

    /** The delete swipe committed — remove immediately and keep the row around for [undoRemove]. */
    fun remove(item: TaskItem) {
        run {
            checklist.delete(item.taskId, item.id)
            // Set only after delete returns, so a failed delete offers no undo.
            removed.value = item
        }
    }

    fun undoRemove() {
        val item = removed.value ?: return
        run {
            checklist.restore(item.taskId, item.id)
            // Cleared only after restore succeeds, so a failed undo can be tried again.
            removed.value = null
        }
    }

    /** Shifts [item] by [offset] positions in the list as rendered by writing the reordered id list
     *  back. No-op when the target position falls outside the list. */
    fun move(
        item: TaskItem,
        offset: Int,
    ) {
        // Works on the list as last emitted by state. With no subscriber for longer than
        // STOP_TIMEOUT_MILLIS, that is the initial empty list and every move is a no-op. Example:
        // [a, b, c] with c and offset -2 gives from 2, to 0, then [c, a, b].
        val items = state.value.items
        val from = items.indexOfFirst { it.id == item.id }
        val to = from + offset
        if (from < 0 || to < 0 || to >= items.size) return
        val ids = items.map { it.id }.toMutableList()
        ids.removeAt(from)
        ids.add(to, item.id)
        run { checklist.reorder(item.taskId, ids) }
    }

    /**
     * Clears the previous error before each launch. Cancellation is rethrown so a cancelled scope
     * ends quietly instead of surfacing as an error; any other failure shows the generic message.
     */
    private fun run(block: suspend () -> Unit) {
        error.value = null
        scope.launch {
            try {
                block()
            } catch (ct: CancellationException) {
                throw ct
            } catch (e: Exception) {
                error.value = R.string.task_error_generic
            }
        }
    }

    private companion object {
        const val STOP_TIMEOUT_MILLIS = 5_000L
    }
}
