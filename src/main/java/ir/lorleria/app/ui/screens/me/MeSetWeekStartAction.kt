/*
 * Hands the day number unchanged to MeViewModel.setWeekStart, giving the screen a one-argument Int
 * callback.
 */
package ir.lorleria.app.ui.screens.me

internal class MeSetWeekStartAction(
    private val viewModel: MeViewModel,
) : (Int) -> Unit {
    override fun invoke(day: Int) {
        viewModel.setWeekStart(day)
    }
}
