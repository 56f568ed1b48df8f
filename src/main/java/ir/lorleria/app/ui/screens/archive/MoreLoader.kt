package ir.lorleria.app.ui.screens.archive

/**
 * Every call reaches loadMore; repeated calls are not filtered here.
 */
private class MoreLoader(private val viewModel: ArchiveViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
