package ir.lorleria.app.ui.screens.lists

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.R
import ir.lorleria.app.data.repository.ListRepository
import ir.lorleria.app.data.repository.PlanRepository
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.data.repository.observeAll
import ir.lorleria.app.domain.model.ListOverview
import ir.lorleria.app.domain.model.PlanState
import ir.lorleria.app.domain.model.listOverviews
import ir.lorleria.app.ui.components.UiMessage
import ir.lorleria.app.ui.components.UiMessageKind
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

/** The Lists tab: every list with its counts, and the plan's list cap. See [ListsUiState]. */
@HiltViewModel
class ListsViewModel @Inject constructor(
    private val lists: ListRepository,
    tasks: TaskRepository,
    plans: PlanRepository,
) : ViewModel() {

    val state: StateFlow<ListsUiState> =
        combine(lists.observeAll(), tasks.observeAll(), plans.observe()) { allLists, allTasks, plan ->
            val max = plan?.maxLists
            ListsUiState(
                overview = listOverviews(allLists, allTasks),
                // The default list does not count against the plan's cap.
                listLimitReached = max != null && allLists.count { !it.isDefault } >= max,
                plan = plan,
            )
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), ListsUiState())

    private val messages = Channel<UiMessage>(Channel.BUFFERED)

    /** One-shot toasts; each goes to a single collector. */
    val uiMessages: Flow<UiMessage> = messages.receiveAsFlow()

    fun create(name: String) = write(R.string.lists_toast_created) { lists.create(name) }

    fun rename(id: String, name: String) = write(R.string.lists_toast_renamed) { lists.rename(id, name) }

    fun delete(id: String) = write(R.string.lists_toast_deleted) { lists.delete(id) }

    /** Runs [block], then toasts [done], or the generic warning when it fails. */
    private fun write(@StringRes done: Int, block: suspend () -> Unit) {
        viewModelScope.launch {
            val message = try {
                block()
                UiMessage(done, kind = UiMessageKind.Success)
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (_: Exception) {
                UiMessage(R.string.task_error_generic, kind = UiMessageKind.Warning)
            }
            messages.send(message)
        }
    }

    private companion object {
        const val STOP_TIMEOUT_MILLIS = 5_000L
    }
}

/** [overview] is null until the first emission; [listLimitReached] stops a create at the plan's cap. */
data class ListsUiState(
    val overview: List<ListOverview>? = null,
    val listLimitReached: Boolean = false,
    val plan: PlanState? = null,
)
