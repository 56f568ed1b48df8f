@file:JvmName("ChecklistActionsKt")

package ir.lorleria.app.ui.tasks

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
