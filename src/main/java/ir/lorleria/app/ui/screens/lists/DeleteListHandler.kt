/*
 * Forwards a list id, as a plain function call, to the lists view model's delete.
 */
package ir.lorleria.app.ui.screens.lists

private class DeleteListHandler(
    private val viewModel: ListsViewModel,
) : (String) -> Unit {
    override fun invoke(id: String) = viewModel.delete(id)
}
