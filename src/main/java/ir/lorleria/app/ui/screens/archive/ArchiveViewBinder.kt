package ir.lorleria.app.ui.screens.archive

/**
 * Passes each selected ArchiveView straight to setView, unchanged.
 */
private class ArchiveViewBinder(private val viewModel: ArchiveViewModel) : (ArchiveView) -> Unit {
    override fun invoke(view: ArchiveView) {
        viewModel.setView(view)
    }
}
