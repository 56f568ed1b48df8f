package ir.lorleria.app.ui.screens.today

import ir.lorleria.app.data.repository.TaskDraft

/** Creates a task from a [TaskDraft]. */
class CreateTaskAction(
    private val viewModel: TodayViewModel,
) : (TaskDraft) -> Unit {
    /**
     * The draft passes through as given; any checking lies past this call.
     */
    override fun invoke(draft: TaskDraft) {
        viewModel.create(draft)
    }
}
