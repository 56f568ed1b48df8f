/*
 * Hands the received challenge id unchanged to MeViewModel.changePhone, giving the screen a
 * one-argument String callback.
 */
package ir.lorleria.app.ui.screens.me

internal class MeChangePhoneAction(
    private val viewModel: MeViewModel,
) : (String) -> Unit {
    override fun invoke(challengeId: String) {
        viewModel.changePhone(challengeId)
    }
}
