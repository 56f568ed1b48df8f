/*
 * Exposes TodayViewModel.moveToTomorrow as a plain (Task) -> Unit callback that holds only the
 * view model.
 */
package ir.lorleria.app.ui.screens.today

import ir.lorleria.app.domain.model.Task

/** Moves a task to Tomorrow. */
class MoveToTomorrowAction(
    private val viewModel: TodayViewModel,
) : (Task) -> Unit {
    override fun invoke(task: Task) {
        viewModel.moveToTomorrow(task)
    }
}
