package ir.lorleria.app.ui.screens.me

/**
 * Forwards the sheet's string to changePhone. Nothing is returned to the caller.
 */
internal class MeChangePhoneAction(
    private val viewModel: MeViewModel,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.changePhone(p1)
    }
}
