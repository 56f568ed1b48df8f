package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.domain.model.Task

/**
 * Hands the task to restore as given; nothing is filtered here.
 */
private class TaskRestorer(private val viewModel: ArchiveViewModel) : (Task) -> Unit {
    override fun invoke(task: Task) {
        viewModel.restore(task)
    }
}
