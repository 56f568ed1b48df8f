/*
 * Exposes MeViewModel.verifyOtpProof as a suspending callback that takes a challenge id and a
 * code, and returns the view model's OtpVerifyResult unchanged. It must be invoked from a
 * coroutine.
 */
package ir.lorleria.app.ui.screens.me

import ir.lorleria.app.data.auth.OtpVerifyResult

internal class MeVerifyOtpAction(
    private val viewModel: MeViewModel,
) : suspend (String, String) -> OtpVerifyResult {
    override suspend fun invoke(
        challengeId: String,
        code: String,
    ): OtpVerifyResult = viewModel.verifyOtpProof(challengeId, code)
}
