package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.core.archive.ArchiveGrouping

/**
 * Forwards the chosen grouping unchanged to setGrouping on every call.
 */
private class GroupingSetter(private val viewModel: ArchiveViewModel) : (ArchiveGrouping) -> Unit {
    override fun invoke(grouping: ArchiveGrouping) {
        viewModel.setGrouping(grouping)
    }
}
