package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.ui.tasks.ChecklistController

/**
 * Forwards the id to the checklist controller, not the view model.
 */
private class ChecklistAttacher(private val controller: ChecklistController) : (String) -> Unit {
    override fun invoke(id: String) {
        controller.attach(id)
    }
}
