package ir.lorleria.app.ui.screens.archive

/**
 * A null list is passed through to setList unchanged.
 */
private class ListSetter(private val viewModel: ArchiveViewModel) : (String?) -> Unit {
    override fun invoke(list: String?) {
        viewModel.setList(list)
    }
}
