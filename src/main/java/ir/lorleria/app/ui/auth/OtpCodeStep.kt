package ir.lorleria.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextDirection
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.phone.normalizeOtpCode
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.theme.Spacing
import kotlinx.coroutines.delay

/** Length of a complete OTP code. */
private const val OTP_CODE_LENGTH = 6

/** Cooldown re-evaluation tick, in milliseconds. */
private const val RESEND_TICK_MS = 1_000L

/**
 * The 6-digit OTP entry step. The optional [sentTo] caption is shown left-to-right.
 *
 * A code is handed to [onSubmit] only once it normalizes (via `normalizeOtpCode`) to exactly
 * six digits: from the submit button, the keyboard's done action, or an SMS consent grant,
 * which fills the field and submits right away.
 *
 * Resend stays disabled until the [resendAvailableAtMs] cooldown elapses and while
 * [submitting]; until then its label shows the remaining seconds in Persian digits.
 */
@Composable
fun OtpCodeStep(
    sentTo: String?,
    resendAvailableAtMs: Long?,
    submitting: Boolean,
    errorText: String?,
    onSubmit: (String) -> Unit,
    onResend: () -> Unit,
    onBack: () -> Unit,
    backLabel: String,
    modifier: Modifier = Modifier,
) {
    // Saveable so a partly typed code survives configuration changes.
    val code = rememberSaveable { mutableStateOf("") }
    // A wall-clock tick so the resend cooldown re-evaluates.
    var nowMs by rememberSaveable { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on the deadline so a new cooldown restarts the loop; it ticks every second for as long
    // as this step is composed, and the first refresh after a restart comes one tick later.
    LaunchedEffect(resendAvailableAtMs) {
        while (true) {
            delay(RESEND_TICK_MS)
            nowMs = System.currentTimeMillis()
        }
    }
    // Whole seconds left, rounded up and capped to Int.
    val remainingSeconds =
        resendAvailableAtMs?.let { available ->
            (((available - nowMs).coerceAtLeast(0L) + 999L) / 1_000L)
                .coerceAtMost(Int.MAX_VALUE.toLong())
                .toInt()
        } ?: 0
    // Rounding up means 1,500 ms left shows 2 and 1 ms shows 1, so resend enables only once the
    // deadline has fully passed; a null deadline counts as 0.
    val resendAvailable = remainingSeconds <= 0 && !submitting

    // Submit only a code that normalizes to exactly six digits.
    fun submit(candidate: String = code.value) {
        // The normalized form, not the raw text, goes to onSubmit; anything short of six digits is
        // dropped silently.
        val submittable = normalizeOtpCode(candidate)
        if (submittable.length == OTP_CODE_LENGTH) onSubmit(submittable)
    }

    // SMS User Consent. Granting fills the field and submits immediately.
    rememberSmsConsent { message ->
        code.value = message
        // If the message does not normalize to six digits, the field still shows it but nothing is
        // submitted.
        submit(message)
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Caption naming where the code was sent.
        sentTo?.takeIf { it.isNotBlank() }?.let {
            // Forced left-to-right so the caption keeps its character order inside a right-to-left
            // layout.
            Text(
                text = it,
                style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Ltr),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        LorleriaTextField(
            value = code.value,
            onValueChange = { next -> code.value = next },
            label = stringResource(R.string.auth_code_label),
            error = errorText,
            isError = errorText != null,
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done,
                ),
            // Submit from the keyboard's done action.
            keyboardActions = KeyboardActions(onDone = { submit() }),
        )
        // Enabled by the same check submit applies; submit still re-checks because the keyboard
        // done action ignores this flag.
        LorleriaButton(
            text = stringResource(R.string.auth_code_submit),
            onClick = { submit() },
            modifier = Modifier.fillMaxWidth(),
            enabled = normalizeOtpCode(code.value).length == OTP_CODE_LENGTH,
            loading = submitting,
        )
        LorleriaButton(
            text =
                if (remainingSeconds > 0) {
                    // The countdown number is shown in Persian digits.
                    stringResource(
                        R.string.auth_code_resend_in,
                        PersianDigits.digits(remainingSeconds),
                    )
                } else {
                    stringResource(R.string.auth_code_resend)
                },
            onClick = onResend,
            style = LorleriaButtonStyle.Ghost,
            enabled = resendAvailable,
        )
        LorleriaButton(
            text = backLabel,
            onClick = onBack,
            style = LorleriaButtonStyle.Ghost,
        )
    }
}
