/*
 * Turns the detail view model's complete into a plain function that takes a task.
 */
package ir.lorleria.app.ui.screens.lists

import ir.lorleria.app.domain.model.Task

private class CompleteTaskHandler(
    private val viewModel: ListDetailViewModel,
) : (Task) -> Unit {
    override fun invoke(task: Task) = viewModel.complete(task)
}
