/*
 * Forwards each call to MeViewModel.exportData, so the view model can be handed over as a plain
 * no-argument callback.
 */
package ir.lorleria.app.ui.screens.me

internal class MeExportDataAction(
    private val viewModel: MeViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.exportData()
}
