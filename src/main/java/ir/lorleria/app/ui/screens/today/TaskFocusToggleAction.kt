package ir.lorleria.app.ui.screens.today

import ir.lorleria.app.domain.model.Task

/** Marks or clears focus on a task. */
class TaskFocusToggleAction(
    private val viewModel: TodayViewModel,
) : (Task) -> Unit {
    /**
     * One call both sets and clears focus; the view model decides which.
     */
    override fun invoke(task: Task) {
        viewModel.toggleFocus(task)
    }
}
