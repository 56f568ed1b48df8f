/*
 * Hands the day number unchanged to MeViewModel.toggleWeekendDay, giving the screen a one-argument
 * Int callback.
 */
package ir.lorleria.app.ui.screens.me

internal class MeToggleWeekendDayAction(
    private val viewModel: MeViewModel,
) : (Int) -> Unit {
    override fun invoke(day: Int) {
        viewModel.toggleWeekendDay(day)
    }
}
