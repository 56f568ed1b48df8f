/*
 * Exposes the detail view model's create as a plain function over a TaskDraft, passing each draft
 * on unchanged.
 */
package ir.lorleria.app.ui.screens.lists

import ir.lorleria.app.data.repository.TaskDraft

private class TaskDraftCreateHandler(
    private val viewModel: ListDetailViewModel,
) : (TaskDraft) -> Unit {
    override fun invoke(draft: TaskDraft) = viewModel.create(draft)
}
