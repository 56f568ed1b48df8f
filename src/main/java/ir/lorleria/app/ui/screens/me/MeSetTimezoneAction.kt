/*
 * Hands the zone id string unchanged to MeViewModel.setTimezone, giving the screen a one-argument
 * String callback.
 */
package ir.lorleria.app.ui.screens.me

internal class MeSetTimezoneAction(
    private val viewModel: MeViewModel,
) : (String) -> Unit {
    override fun invoke(zoneId: String) {
        viewModel.setTimezone(zoneId)
    }
}
