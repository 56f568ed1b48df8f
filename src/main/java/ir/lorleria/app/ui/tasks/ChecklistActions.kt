package ir.lorleria.app.ui.tasks

import ir.lorleria.app.domain.model.TaskItem

/**
 * Top-level const, so Java callers see it as ChecklistActionsKt.CHECKLIST_LIMIT.
 */
const val CHECKLIST_LIMIT = 50

/**
 * Builds [ChecklistActions] whose callbacks each forward to the [ChecklistController].
 */
fun checklistActions(controller: ChecklistController): ChecklistActions = ChecklistActions(
    add = controller::add,
    addMany = controller::addMany,
    setDone = controller::setDone,
    rename = controller::rename,
    remove = controller::remove,
    undoRemove = controller::undoRemove,
    move = controller::move,
)

/** What [ChecklistSection] shows: the task's steps, the step that can still be restored and an error. */
data class ChecklistUiState(
    val items: List<TaskItem> = emptyList(),
    val lastRemoved: TaskItem? = null,
    val error: Int? = null,
)

/** The checklist callbacks that [ChecklistSection] and the detail sheets call. */
data class ChecklistActions(
    val add: (String) -> Unit,
    val addMany: (List<String>) -> Unit,
    val setDone: (TaskItem, Boolean) -> Unit,
    val rename: (TaskItem, String) -> Unit,
    val remove: (TaskItem) -> Unit,
    val undoRemove: () -> Unit,
    val move: (TaskItem, Int) -> Unit,
)
