package ir.lorleria.app.ui.screens.archive

import java.time.LocalDate

/**
 * No ordering check happens here; start and end reach setCustomRange as given.
 */
private class CustomRangeSetter(private val viewModel: ArchiveViewModel) : (LocalDate, LocalDate) -> Unit {
    override fun invoke(start: LocalDate, end: LocalDate) {
        viewModel.setCustomRange(start, end)
    }
}
