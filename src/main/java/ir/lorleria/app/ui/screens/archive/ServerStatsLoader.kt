package ir.lorleria.app.ui.screens.archive

/**
 * Takes no input; every call goes to loadServerStats with no caching.
 */
private class ServerStatsLoader(private val viewModel: ArchiveViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.loadServerStats()
    }
}
