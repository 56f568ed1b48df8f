/*
 * Wraps the lists view model's create as a function that takes the new list name.
 */
package ir.lorleria.app.ui.screens.lists

private class CreateListHandler(
    private val viewModel: ListsViewModel,
) : (String) -> Unit {
    override fun invoke(name: String) = viewModel.create(name)
}
