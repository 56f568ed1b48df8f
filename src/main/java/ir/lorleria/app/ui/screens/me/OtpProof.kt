package ir.lorleria.app.ui.screens.me

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ir.lorleria.app.R
import ir.lorleria.app.core.phone.IranianMobile
import ir.lorleria.app.data.auth.OtpVerifyResult
import ir.lorleria.app.data.remote.ApiFailure
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.dto.OtpChallenge
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.ui.auth.OtpCodeStep
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.theme.Spacing
import kotlinx.coroutines.launch

private const val MILLIS_PER_SECOND = 1_000L
/**
 * A two-step OTP flow that ends in a proof rather than a session — the
 * code-entry UI is the same [OtpCodeStep] sign-in uses, but a
 * [OtpVerifyResult.Proof] hands the challenge id to [onVerified] instead of
 * logging anyone in.
 *
 * It requests a code on entry, so opening the flow and asking for one are
 * one action — there is no separate "send code" button to press and forget.
 */
@Composable
fun OtpProofFlow(
    phone: String,
    purpose: OtpPurpose,
    requestOtp: suspend (String, OtpPurpose) -> ApiResult<OtpChallenge>,
    verifyOtp: suspend (String, String) -> OtpVerifyResult,
    onVerified: (challengeId: String) -> Unit,
    onBack: () -> Unit,
    backLabel: String,
    modifier: Modifier = Modifier,
) {
    var challenge by remember { mutableStateOf<OtpChallenge?>(null) }
    // Zero means no code has been issued yet. OtpCodeStep then gets null instead of a resend time.
    var resendAt by remember { mutableLongStateOf(0L) }
    var sending by remember { mutableStateOf(false) }
    var verifying by remember { mutableStateOf(false) }
    var failure by remember { mutableStateOf<ApiFailure?>(null) }
    // This is the key of the LaunchedEffect below. Bumping it cancels any request still running
    // under the old key and starts a fresh one.
    var attempt by remember { mutableIntStateOf(0) }
    // Sends and verifies launched here are cancelled when the flow leaves composition, so their
    // results are never applied after that.
    val scope = rememberCoroutineScope()

    val sendCode: () -> Unit = {
        scope.launch {
            sending = true
            failure = null
            // The earlier error was cleared just above, so while this request runs the screen
            // shows progress rather than a stale failure.
            when (val result = requestOtp(phone, purpose)) {
                is ApiResult.Success -> {
                    challenge = result.value
                    // resendAfter is in seconds and resendAt is wall-clock epoch millis, so a
                    // resendAfter of 60 gives now + 60_000.
                    resendAt = System.currentTimeMillis() + result.value.resendAfter * MILLIS_PER_SECOND
                }
                is ApiResult.Failure -> failure = result.failure
            }
            sending = false
        }
    }

    // Send once, on entry. Keyed on `attempt` so Retry re-enters this effect
    // without anything having to call `sendCode` from an event handler.
    LaunchedEffect(attempt) {
        sending = true
        failure = null
        when (val result = requestOtp(phone, purpose)) {
            is ApiResult.Success -> {
                challenge = result.value
                resendAt = System.currentTimeMillis() + result.value.resendAfter * MILLIS_PER_SECOND
            }
            is ApiResult.Failure -> failure = result.failure
        }
        sending = false
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Any failure, including a rejected code, replaces the code-entry step with Retry. Retry
        // then asks for a new code rather than re-showing the old challenge.
        when (val current = failure) {
            // `failure` is shared by sending and verifying, so rendering it
            // before "sending" is deliberate: without this an unanswered
            // request leaves the user waiting with the error nowhere in sight.
            is ApiFailure -> {
                Text(
                    text = meErrorText(current),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.error,
                )
                LorleriaButton(
                    text = stringResource(R.string.common_retry),
                    onClick = {
                        // Clear the challenge and take a fresh attempt, which
                        // re-runs the LaunchedEffect that requests the code.
                        challenge = null
                        attempt += 1
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
                LorleriaButton(
                    text = backLabel,
                    onClick = onBack,
                    style = LorleriaButtonStyle.Ghost,
                )
            }

            // With no failure and no challenge, a request is pending, so only the "sending" text
            // shows.
            null -> if (challenge == null) {
                Text(
                    text = stringResource(R.string.auth_code_sending),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                OtpCodeStep(
                    sentTo = stringResource(
                        R.string.auth_code_sent_to,
                        IranianMobile.formatDisplay(phone),
                    ),
                    resendAvailableAtMs = resendAt.takeIf { it > 0 },
                    submitting = sending || verifying,
                    errorText = failure?.let { meErrorText(it) },
                    onSubmit = { code ->
                        // The challenge id is taken from the server's response.
                        val active = challenge ?: return@OtpCodeStep
                        scope.launch {
                            verifying = true
                            failure = null
                            // The id comes from the challenge captured before launch, so a resend
                            // that replaces `challenge` mid-verify changes neither the id checked
                            // nor the one passed to onVerified.
                            when (val result = verifyOtp(active.challengeId, code)) {
                                is OtpVerifyResult.Proof -> onVerified(active.challengeId)
                                is OtpVerifyResult.Failure -> failure = result.failure
                                // A proof flow has no business receiving a
                                // session; surface it rather than half-handle it.
                                is OtpVerifyResult.Session -> failure =
                                    ApiFailure.Malformed(IllegalStateException("proof flow answered a session"))
                            }
                            // This flag is reset on every answer, including Proof. That way the
                            // step is not left busy if it stays on screen after onVerified.
                            verifying = false
                        }
                    },
                    onResend = sendCode,
                    onBack = onBack,
                    backLabel = backLabel,
                )
            }
        }
    }
}
