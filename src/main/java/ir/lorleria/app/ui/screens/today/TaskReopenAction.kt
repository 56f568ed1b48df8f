/*
 * Exposes TodayViewModel.reopen as a plain (Task) -> Unit callback that holds only the view model.
 */
package ir.lorleria.app.ui.screens.today

import ir.lorleria.app.domain.model.Task

/** Reopens a completed task. */
class TaskReopenAction(
    private val viewModel: TodayViewModel,
) : (Task) -> Unit {
    override fun invoke(task: Task) {
        viewModel.reopen(task)
    }
}
