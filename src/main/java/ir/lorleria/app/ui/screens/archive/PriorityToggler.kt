package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.domain.model.TaskPriority

/**
 * Calling twice with the same priority forwards two separate toggles.
 */
private class PriorityToggler(private val viewModel: ArchiveViewModel) : (TaskPriority) -> Unit {
    override fun invoke(priority: TaskPriority) {
        viewModel.togglePriority(priority)
    }
}
