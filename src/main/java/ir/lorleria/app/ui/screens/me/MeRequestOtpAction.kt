/*
 * Exposes MeViewModel.requestOtp as a suspending callback that takes a phone number and an
 * OtpPurpose, and returns the view model's ApiResult of OtpChallenge unchanged. Because it
 * suspends, callers must invoke it from a coroutine.
 */
package ir.lorleria.app.ui.screens.me

import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.dto.OtpChallenge
import ir.lorleria.app.data.remote.dto.OtpPurpose

internal class MeRequestOtpAction(
    private val viewModel: MeViewModel,
) : suspend (String, OtpPurpose) -> ApiResult<OtpChallenge> {
    override suspend fun invoke(
        phone: String,
        purpose: OtpPurpose,
    ): ApiResult<OtpChallenge> = viewModel.requestOtp(phone, purpose)
}
