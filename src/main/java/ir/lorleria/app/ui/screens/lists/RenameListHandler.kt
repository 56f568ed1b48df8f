/*
 * Passes a list id and its new name straight to the lists view model's rename.
 */
package ir.lorleria.app.ui.screens.lists

private class RenameListHandler(
    private val viewModel: ListsViewModel,
) : (String, String) -> Unit {
    override fun invoke(id: String, name: String) = viewModel.rename(id, name)
}
