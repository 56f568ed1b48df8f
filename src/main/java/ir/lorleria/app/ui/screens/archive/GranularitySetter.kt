package ir.lorleria.app.ui.screens.archive

import ir.lorleria.app.core.archive.StatsGranularity

/**
 * Forwards the chosen granularity unchanged to setGranularity on every call.
 */
private class GranularitySetter(private val viewModel: ArchiveViewModel) : (StatsGranularity) -> Unit {
    override fun invoke(granularity: StatsGranularity) {
        viewModel.setGranularity(granularity)
    }
}
