/*
 * Exposes TodayViewModel.complete as a plain (Task) -> Unit callback that holds only the view
 * model.
 */
package ir.lorleria.app.ui.screens.today

import ir.lorleria.app.domain.model.Task

/** Marks a task done. */
class TaskCompleteAction(
    private val viewModel: TodayViewModel,
) : (Task) -> Unit {
    override fun invoke(task: Task) {
        viewModel.complete(task)
    }
}
