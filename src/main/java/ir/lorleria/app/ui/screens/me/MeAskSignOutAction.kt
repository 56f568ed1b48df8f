/*
 * Forwards each call to MeViewModel.askSignOut, so the view model can be handed over as a plain
 * no-argument callback.
 */
package ir.lorleria.app.ui.screens.me

internal class MeAskSignOutAction(
    private val viewModel: MeViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.askSignOut()
}
