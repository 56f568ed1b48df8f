/*
 * Compose bodies for the account screen's secondary actions: password change, feedback, account
 * deactivation, phone change, support report, completion sound and read-only account info. Each
 * keeps only its own input and step state and hands the entered values to caller callbacks; the
 * caller's verdict comes back as a string resource id in `error` and is drawn by SheetError. The
 * password, close-account and phone flows are small step machines over private enums. Their SMS
 * branch runs OtpProofFlow with the caller's requestOtp and verifyOtp suspend functions, and the
 * proof token it yields is what gets submitted as `challengeId`.
 */
package ir.lorleria.app.ui.screens.me

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import ir.lorleria.app.BuildConfig
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.phone.IranianMobile
import ir.lorleria.app.core.sound.CompletionSound
import ir.lorleria.app.data.auth.OtpVerifyResult
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.dto.OtpChallenge
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.domain.model.UserSettings
import ir.lorleria.app.ui.components.LorleriaAlertHero
import ir.lorleria.app.ui.components.LorleriaAlertTone
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaDialogCard
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.theme.Spacing

/**
 * Bottom-sheet bodies for the secondary actions in "More" (security + preferences).
 * Each only renders fields and raises callbacks with the values the user entered. They reuse the
 * auth OTP flow ([OtpProofFlow]) for "verify by SMS".
 */

// ─── Password ────────────────────────────────────────────────────────────────

// With a phone on file the sheet starts on a choice between "verify by SMS" and the current
// password; without one it opens straight to the current+new form. The SMS path drops the
// "current password" field and submits the proof id instead.
@Composable
fun MePasswordSheet(
    phone: String?,
    error: Int?,
    onDismiss: () -> Unit,
    onSubmit: (current: String?, new: String, confirm: String, challengeId: String?) -> Unit,
    requestOtp: suspend (String, OtpPurpose) -> ApiResult<OtpChallenge>,
    verifyOtp: suspend (String, String) -> OtpVerifyResult,
    modifier: Modifier = Modifier,
) {
    // Keyed on `phone`, so a change of phone rebuilds the saved step: going from null to a number
    // restarts at Choose, and going from a number to null drops to Password. Being saveable, the
    // step survives configuration changes.
    var step by rememberSaveable(phone) {
        mutableStateOf(if (phone != null) PasswordStep.Choose else PasswordStep.Password)
    }
    // In memory only, so it never survives a dismiss.
    var proofToken by remember { mutableStateOf<String?>(null) }
    // The three field values are shared by SetPassword and Password, so text typed on one path is
    // still there after switching through Choose. They are not keyed on `phone` and survive
    // recreation.
    var current by rememberSaveable { mutableStateOf("") }
    var newPw by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }
    // Only the Choose step has its own title; Proof, SetPassword and Password all use the password
    // title.
    val title = if (step == PasswordStep.Choose) {
        stringResource(R.string.me_password_choose_title)
    } else {
        stringResource(R.string.me_password_title)
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurface)
        // Transitions: Choose goes to Proof or Password, Proof goes to SetPassword on success or
        // back to Choose, and SetPassword and Password go back to Choose.
        when (step) {
            PasswordStep.Choose -> {
                Text(stringResource(R.string.me_password_choose_body), style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                // The SMS choice only appears in Choose, and Choose is only the start step or a
                // back target when a phone is on file.
                LorleriaButton(stringResource(R.string.me_password_by_sms), { step = PasswordStep.Proof }, Modifier.fillMaxWidth())
                LorleriaButton(stringResource(R.string.me_password_by_password), { step = PasswordStep.Password }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
            }
            // Proof is entered only from Choose, so `phone` is non-null here; `orEmpty()` only
            // satisfies the non-null parameter type.
            PasswordStep.Proof -> OtpProofFlow(
                phone = phone.orEmpty(),
                purpose = OtpPurpose.SENSITIVE,
                requestOtp = requestOtp,
                verifyOtp = verifyOtp,
                onVerified = { token -> proofToken = token; step = PasswordStep.SetPassword },
                onBack = { step = PasswordStep.Choose },
                backLabel = stringResource(R.string.me_password_back_to_choose),
            )
            PasswordStep.SetPassword -> {
                // The current-password field is hidden here. Its state is kept, but this path
                // submits null in its place.
                PasswordFields(showCurrent = false, current, newPw, confirm, { current = it }, { newPw = it }, { confirm = it })
                SheetError(error)
                // Nothing is checked locally, including whether new and confirm match. Both values
                // and the token go to the caller, whose verdict returns through `error`.
                LorleriaButton(stringResource(R.string.me_password_submit), { onSubmit(null, newPw, confirm, proofToken) }, Modifier.fillMaxWidth())
                // Going back keeps `proofToken` in memory. Choosing SMS again runs a fresh proof
                // whose `onVerified` overwrites it.
                LorleriaButton(stringResource(R.string.me_password_back_to_choose), { step = PasswordStep.Choose }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
            }
            PasswordStep.Password -> {
                PasswordFields(showCurrent = true, current, newPw, confirm, { current = it }, { newPw = it }, { confirm = it })
                SheetError(error)
                // The password path sends the typed current password and a null challenge id. This
                // is the reverse of the SMS path, so the caller gets exactly one kind of proof.
                LorleriaButton(stringResource(R.string.me_password_submit), { onSubmit(current, newPw, confirm, null) }, Modifier.fillMaxWidth())
                // Only offer back-to-choice when there's actually a SMS path to go to.
                if (phone != null) {
                    LorleriaButton(stringResource(R.string.me_password_back_to_choose), { step = PasswordStep.Choose }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
                }
            }
        }
        // The proof flow owns its own back affordances; every other step gets a cancel here.
        if (step != PasswordStep.Proof) {
            // Shown on Choose, SetPassword and Password; OtpProofFlow supplies its own back button
            // instead.
            LorleriaButton(stringResource(R.string.common_cancel), onDismiss, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
        }
    }
}

/**
 * Emits its text fields straight into the caller's Column, so they take that column's spacing. All
 * values and setters are hoisted to the caller.
 */
@Composable
private fun PasswordFields(
    showCurrent: Boolean,
    current: String,
    newPw: String,
    confirm: String,
    onCurrent: (String) -> Unit,
    onNew: (String) -> Unit,
    onConfirm: (String) -> Unit,
) {
    if (showCurrent) {
        // PasswordVisualTransformation only masks what is drawn; `onCurrent` still receives the
        // plain text.
        LorleriaTextField(current, onCurrent, stringResource(R.string.me_password_current), visualTransformation = PasswordVisualTransformation())
    }
    LorleriaTextField(
        value = newPw,
        onValueChange = onNew,
        label = stringResource(R.string.me_password_new),
        supportingText = stringResource(R.string.me_password_new_hint),
        visualTransformation = PasswordVisualTransformation(),
    )
    LorleriaTextField(confirm, onConfirm, stringResource(R.string.me_password_confirm), visualTransformation = PasswordVisualTransformation())
}

// ─── Feedback ────────────────────────────────────────────────────────────────

@Composable
fun MeFeedbackSheet(
    error: Int?,
    onDismiss: () -> Unit,
    onSubmit: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The submit sends this text as typed, with no trimming or blank check here.
    var text by rememberSaveable { mutableStateOf("") }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
    ) {
        Text(stringResource(R.string.me_feedback_title), style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurface)
        LorleriaTextField(
            value = text,
            onValueChange = { text = it },
            label = stringResource(R.string.me_feedback),
            placeholder = stringResource(R.string.me_feedback_placeholder),
            singleLine = false,
            minLines = 4,
        )
        // The caller's error is placed between the field and the submit button, where the user is
        // looking when it arrives.
        SheetError(error)
        LorleriaButton(stringResource(R.string.me_feedback_submit), { onSubmit(text) }, Modifier.fillMaxWidth())
        LorleriaButton(stringResource(R.string.common_cancel), onDismiss, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
    }
}

// ─── Close account (deactivate) ──────────────────────────────────────────────

// An explainer with a typed confirmation word comes first; then the account is confirmed either
// with the password or by an SMS proof (when a phone is on file).
@Composable
fun MeCloseAccountDialog(
    phone: String?,
    error: Int?,
    onDismiss: () -> Unit,
    onDeactivate: (password: String?, challengeId: String?) -> Unit,
    requestOtp: suspend (String, OtpPurpose) -> ApiResult<OtpChallenge>,
    verifyOtp: suspend (String, String) -> OtpVerifyResult,
    modifier: Modifier = Modifier,
) {
    // Unlike the sheets' saveable state, this step and both text values use plain `remember`.
    // Recreating the activity therefore reopens the dialog at Explain with empty fields.
    var step by remember { mutableStateOf(CloseStep.Explain) }
    var password by remember { mutableStateOf("") }
    var typed by remember { mutableStateOf("") }
    // Handed to the confirmation-word field below. Because the effect is keyed on `step`,
    // returning to Explain from Choose or Password requests focus again.
    val wordFocus = remember { FocusRequester() }
    // Focus the confirmation-word field whenever the explainer is shown.
    LaunchedEffect(step) { if (step == CloseStep.Explain) wordFocus.requestFocus() }

    // The whole flow lives inside a dialog card, and dismissing the card calls the same
    // `onDismiss` as the cancel button.
    LorleriaDialogCard(onDismiss = onDismiss, modifier = modifier) {
        // Scrolls so the warning hero, explainer text and field still fit on short screens or with
        // the keyboard open.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
        ) {
            // The warning hero is drawn only on the explainer step.
            if (step == CloseStep.Explain) {
                LorleriaAlertHero(tone = LorleriaAlertTone.Warning)
            }
            Column(
                modifier = Modifier.padding(horizontal = Spacing.s5, vertical = Spacing.s4),
                verticalArrangement = Arrangement.spacedBy(Spacing.s3),
            ) {
                // Marked as a heading for accessibility. It is centred only on the explainer, and
                // a null alignment leaves the text style's default.
                Text(
                    text = stringResource(
                        if (step == CloseStep.Explain) R.string.me_close_title else R.string.me_deactivate_choose_title,
                    ),
                    modifier = Modifier.fillMaxWidth().semantics { heading() },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold,
                    textAlign = if (step == CloseStep.Explain) TextAlign.Center else null,
                    style = MaterialTheme.typography.headlineSmall,
                )

                when (step) {
                    CloseStep.Explain -> {
                        Text(
                            text = stringResource(R.string.me_close_body),
                            modifier = Modifier.fillMaxWidth(),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        // Type the word before the destructive continue enables, so a one-handed
                        // confirm never deactivates an account by accident.
                        Text(
                            stringResource(R.string.me_close_type_hint),
                            modifier = Modifier.fillMaxWidth(),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Plain text field with no masking. The Done IME action only sets the
                        // keyboard key; no action handler is attached here.
                        LorleriaTextField(
                            typed,
                            { typed = it },
                            stringResource(R.string.me_close_type_word),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                            focusRequester = wordFocus,
                        )
                        // The trimmed input must equal the same localized string used as the
                        // field's label, and the comparison is exact and case-sensitive. Padded
                        // input that matches after trimming passes; any other spelling keeps the
                        // button disabled.
                        val wordOk = typed.trim() == stringResource(R.string.me_close_type_word)
                        // The Danger button stays disabled until `wordOk`. Because `typed` is
                        // kept, coming back to Explain later leaves it enabled.
                        LorleriaButton(stringResource(R.string.me_close_continue), {
                            // The SMS-or-password chooser when a number is on file, the bare
                            // password otherwise.
                            step = if (phone != null) CloseStep.Choose else CloseStep.Password
                        }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Danger, enabled = wordOk)
                    }
                    CloseStep.Choose -> {
                        Text(stringResource(R.string.me_deactivate_choose_body), style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        // Choosing SMS goes to Proof; Choose is reached only when a phone is on
                        // file.
                        LorleriaButton(stringResource(R.string.me_deactivate_by_sms), { step = CloseStep.Proof }, Modifier.fillMaxWidth())
                        LorleriaButton(stringResource(R.string.me_password_by_password), { step = CloseStep.Password }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
                        // Back from the chooser returns to the explainer rather than closing the
                        // dialog.
                        LorleriaButton(stringResource(R.string.me_deactivate_back), { step = CloseStep.Explain }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
                    }
                    // On a verified proof this calls `onDeactivate` at once with a null password
                    // and the token. There is no further screen, so the caller's refusal shows up
                    // on this Proof step.
                    CloseStep.Proof -> OtpProofFlow(
                        phone = phone.orEmpty(),
                        purpose = OtpPurpose.SENSITIVE,
                        requestOtp = requestOtp,
                        verifyOtp = verifyOtp,
                        onVerified = { token -> onDeactivate(null, token) },
                        onBack = { step = CloseStep.Choose },
                        backLabel = stringResource(R.string.me_deactivate_back),
                    )
                    // Password confirmation, reached from Choose or directly from Explain when
                    // there is no phone.
                    CloseStep.Password -> {
                        Text(stringResource(R.string.me_deactivate_password_body), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        LorleriaTextField(
                            password,
                            { password = it },
                            stringResource(R.string.auth_password_label),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                            visualTransformation = PasswordVisualTransformation(),
                        )
                        SheetError(error)
                        // Sends the typed password unchanged, even if it is empty. Any check and
                        // the outcome are left to the caller and come back through `error`.
                        LorleriaButton(stringResource(R.string.me_close_submit), { onDeactivate(password, null) }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Danger)
                        // Back returns to wherever the user came from: the chooser with a phone,
                        // or the explainer without one.
                        LorleriaButton(stringResource(R.string.me_deactivate_back), {
                            step = if (phone != null) CloseStep.Choose else CloseStep.Explain
                        }, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
                    }
                }
                // A refused or failed close after the SMS proof is shown where the user is.
                if (step == CloseStep.Proof) SheetError(error)

                // The cancel button is hidden on Proof, where OtpProofFlow provides its own back
                // button to Choose.
                if (step != CloseStep.Proof) {
                    LorleriaButton(stringResource(R.string.me_close_cancel), onDismiss, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
                }
            }
        }
    }
}

// ─── Change phone number ─────────────────────────────────────────────────────

// Two steps: enter the new number → verify the OTP sent to that normalized number; the verified
// proof is handed to [onClaim].
/**
 * @param firstTime true when the account has no phone yet — only the title differs.
 */
@Composable
fun MePhoneSheet(
    firstTime: Boolean,
    error: Int?,
    onDismiss: () -> Unit,
    onClaim: (challengeId: String) -> Unit,
    requestOtp: suspend (String, OtpPurpose) -> ApiResult<OtpChallenge>,
    verifyOtp: suspend (String, String) -> OtpVerifyResult,
    modifier: Modifier = Modifier,
) {
    // The step, raw input and target number are saveable. The local format error below uses plain
    // `remember` and is lost on recreation.
    var step by rememberSaveable { mutableStateOf(PhoneStep.Entry) }
    var newPhoneInput by rememberSaveable { mutableStateOf("") }
    var proofPhone by rememberSaveable { mutableStateOf<String?>(null) } // the number the OTP goes to
    var phoneError by remember { mutableStateOf<Int?>(null) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
    ) {
        Text(
            stringResource(
                if (firstTime) R.string.me_phone_add_title else R.string.me_phone_change_title,
            ),
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.onSurface,
        )
        when (step) {
            PhoneStep.Entry -> {
                // Any edit clears the local format error, so the red state lasts only until the
                // next keystroke.
                LorleriaTextField(
                    value = newPhoneInput,
                    onValueChange = { newPhoneInput = it; phoneError = null },
                    label = stringResource(R.string.me_phone_new_label),
                    placeholder = stringResource(R.string.auth_phone_placeholder),
                    supportingText = phoneError?.let { stringResource(it) },
                    isError = phoneError != null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done),
                )
                // Caller errors are also shown on Entry, for example after the user backs out of
                // Proof.
                SheetError(error)
                LorleriaButton(stringResource(R.string.me_phone_send_code), {
                    // Invalid input yields null from `normalize` and only sets the local error.
                    // The step stays on Entry and no OTP is requested.
                    val e164 = IranianMobile.normalize(newPhoneInput)
                    if (e164 == null) phoneError = R.string.auth_error_phone else {
                        // The normalized number is stored, so the OTP is sent to that form rather
                        // than the raw input. Editing the field after going back has no effect
                        // until send is tapped again.
                        proofPhone = e164
                        step = PhoneStep.Proof
                    }
                }, Modifier.fillMaxWidth())
            }
            // `onClaim` receives the verified proof token directly as its challenge id, with no
            // extra step in between.
            PhoneStep.Proof -> OtpProofFlow(
                phone = proofPhone.orEmpty(),
                purpose = OtpPurpose.CHANGE_PHONE,
                requestOtp = requestOtp,
                verifyOtp = verifyOtp,
                onVerified = onClaim,
                onBack = { step = PhoneStep.Entry },
                backLabel = stringResource(R.string.auth_code_change_phone),
            )
        }
        // A refused claim (e.g. the number is taken) arrives while the sheet is on Proof.
        if (step == PhoneStep.Proof) SheetError(error)
        // Unlike the password and close flows, cancel stays visible on both steps, including
        // alongside the proof flow.
        LorleriaButton(stringResource(R.string.common_cancel), onDismiss, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
    }
}

// ─── Support report ──────────────────────────────────────────────────────────

/**
 * The diagnostic sheet: an intro, a progress state while the report builds, and once ready an
 * in-app preview of exactly the text that gets shared, a Share button, and a Cancel.
 */
@Composable
fun MeSupportReportSheet(
    state: SupportReportState,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    onShare: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Captured once and passed to `supportReportText` when the report is ready.
    val context = LocalContext.current
    // Scrolls so a long report preview cannot push the buttons off-screen.
    Column(
        modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.s3),
    ) {
        Text(stringResource(R.string.support_report_title), style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurface)
        Text(stringResource(R.string.support_report_intro), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        when (state) {
            // Idle draws the same spinner as Loading, so this sheet never shows a separate start
            // state.
            SupportReportState.Idle, SupportReportState.Loading -> {
                CircularProgressIndicator()
                Text(stringResource(R.string.support_report_loading), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // On failure the error text is shown with a button that calls `onRetry`; nothing is
            // shared from this state.
            SupportReportState.Failed -> {
                Text(
                    stringResource(R.string.support_report_failed),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.error,
                )
                LorleriaButton(stringResource(R.string.support_report_share), onRetry, Modifier.fillMaxWidth())
            }
            is SupportReportState.Ready -> {
                // The text is built once per report value and reused for both the preview and the
                // share call, so what is shown is byte-for-byte what is shared.
                val text = remember(state.report) { supportReportText(context, state.report) }
                // The preview: exactly what the user hands over.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Column(modifier = Modifier.padding(Spacing.s3)) {
                        Text(text, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                // `onShare` receives the exact preview string, not the report object.
                LorleriaButton(stringResource(R.string.support_report_share), { onShare(text) }, Modifier.fillMaxWidth())
            }
        }
        LorleriaButton(stringResource(R.string.common_cancel), onDismiss, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
    }
}

/**
 * A null error draws nothing, which lets callers place this call unconditionally. A non-null value
 * must be a valid string resource id.
 */
@Composable
private fun SheetError(error: Int?) {
    if (error == null) return
    Text(stringResource(error), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
}

// ─── Completion sound ────────────────────────────────────────────────────────

/** UI bounds for the modal's small glyphs ([MeSoundSheet] / [SoundOptionRow]). */
private val SOUND_ICON_SIZE = 22.dp

private val CLOSE_WARN_ICON_SIZE = 26.dp

/** The four options the sheet offers, in display order. */
internal val SOUND_OPTIONS = listOf(
    SoundOption(CompletionSound.Off, R.string.me_sound_off, R.string.me_sound_off_sub, Icons.Default.NotificationsOff),
    SoundOption(CompletionSound.Tick, R.string.me_sound_tick, R.string.me_sound_tick_sub, Icons.Default.Timer),
    SoundOption(CompletionSound.Chime, R.string.me_sound_chime, R.string.me_sound_chime_sub, Icons.Default.Star),
    SoundOption(CompletionSound.Pop, R.string.me_sound_pop, R.string.me_sound_pop_sub, Icons.Default.FiberManualRecord),
)

/**
 * Modal radio list for the completion sound: each option is a full-width selectable row with an
 * icon, a title, and a subtitle; the current selection is checked. Tapping one reports it via
 * [onSelect]; **close** dismisses.
 */
@Composable
fun MeSoundSheet(
    sound: CompletionSound,
    onSelect: (CompletionSound) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Scrolls so the title, all option rows and the close button fit on small screens.
    Column(
        modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.s4),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
            Text(stringResource(R.string.me_sounds_title), style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurface)
            Text(stringResource(R.string.me_sounds_body), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
            // Rows appear in SOUND_OPTIONS order. A row is checked when its sound equals `sound`,
            // so a value missing from the list leaves no row checked.
            SOUND_OPTIONS.forEach { option ->
                SoundOptionRow(
                    option = option,
                    selected = option.sound == sound,
                    onSelect = { onSelect(option.sound) },
                )
            }
        }
        // Closing is the only way out; picking an option reports it but does not dismiss the
        // sheet.
        LorleriaButton(stringResource(R.string.common_close), onDismiss, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
    }
}

/** One full-width selectable row in [MeSoundSheet]: icon, title, subtitle, and a check when selected. */
@Composable
internal fun SoundOptionRow(option: SoundOption, selected: Boolean, onSelect: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // The selected row is disabled, so tapping the current choice does not call `onSelect` again.
    // Only a different option reports a change.
    Surface(
        onClick = onSelect,
        enabled = !selected,
        shape = MaterialTheme.shapes.medium,
        color = if (selected) scheme.primaryContainer else scheme.surface,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = Spacing.s3, vertical = Spacing.s3),
            horizontalArrangement = Arrangement.spacedBy(Spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This icon is decorative. The trailing check carries the spoken label for the
            // selected option.
            Icon(
                imageVector = option.icon,
                contentDescription = null,
                modifier = Modifier.size(SOUND_ICON_SIZE),
                tint = if (selected) scheme.primary else scheme.onSurfaceVariant,
            )
            // `weight(1f)` takes the remaining width, which pushes the check icon to the row's
            // end.
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1), modifier = Modifier.weight(1f)) {
                Text(
                    stringResource(option.title),
                    style = MaterialTheme.typography.titleMedium,
                    color = if (selected) scheme.primary else scheme.onSurface,
                )
                Text(
                    stringResource(option.subtitle),
                    style = MaterialTheme.typography.bodySmall,
                    color = if (selected) scheme.primary else scheme.onSurfaceVariant,
                )
            }
            if (selected) {
                // The spoken label is a formatted string built with the option's title, so screen
                // readers name which sound is selected.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = stringResource(R.string.me_sound_selected, stringResource(option.title)),
                    modifier = Modifier.size(SOUND_ICON_SIZE),
                    tint = scheme.primary,
                )
            }
        }
    }
}

// ─── Account info ────────────────────────────────────────────────────────────

/**
 * Read-only account info: identity (name, phone, email), plan, timezone, week start, the
 * pending-push backlog, and the app version.
 */
@Composable
fun MeAccountSheet(
    settings: UserSettings?,
    planLabel: String,
    pending: Int,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Loads the localized weekday names, which start on Saturday.
    val weekDays = stringArrayResource(R.array.jalali_weekdays)
    // Maps the JS weekday to that array. For example, 6 (Saturday) becomes (6+1)%7 = 0, the first
    // entry, and 0 (Sunday) becomes 1. `getOrNull` turns an index past the array, or a negative
    // one, into null, which shows the empty placeholder.
    val weekStart = settings?.weekStartsOn?.let { weekDays.getOrNull(jsToPersianWeekdayIndex(it)) }
    Column(
        modifier = modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(Spacing.s4),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
            Text(stringResource(R.string.me_account_title), style = MaterialTheme.typography.headlineSmall, color = MaterialTheme.colorScheme.onSurface)
            Text(stringResource(R.string.me_account_body), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surface,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.s3), modifier = Modifier.padding(Spacing.s3)) {
                // Blank values become null here, so the row shows the empty placeholder.
                AccountRow(R.string.me_account_name, settings?.name?.takeIf { it.isNotBlank() })
                // The phone is formatted for display only when it is present and non-blank.
                AccountRow(R.string.me_account_phone, settings?.phone?.takeIf { it.isNotBlank() }?.let(IranianMobile::formatDisplay))
                AccountRow(R.string.me_account_email, settings?.email?.takeIf { it.isNotBlank() })
                // The plan label is passed as given, so a blank label would also fall back to the
                // placeholder in AccountRow.
                AccountRow(R.string.me_account_plan, planLabel)
                // The timezone is shown raw; null or blank becomes the placeholder in AccountRow.
                AccountRow(R.string.me_account_timezone, settings?.timezone)
                AccountRow(R.string.me_account_week_start, weekStart)
                // The pending count is converted to a string and then passed through
                // PersianDigits, so for example 12 is shown in that digit form.
                AccountRow(R.string.me_account_pending, PersianDigits.digits(pending.toString()))
                // The version is the build's version name, and goes through the same
                // digit conversion.
                AccountRow(R.string.me_account_version, PersianDigits.digits(BuildConfig.VERSION_NAME))
            }
        }
        LorleriaButton(stringResource(R.string.common_close), onDismiss, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Ghost)
    }
}

// One label→value row for the account sheet. A null/blank [value] renders the "empty" placeholder so
// the row reads as "not on file".
@Composable
private fun AccountRow(@StringRes label: Int, value: String?) {
    // The label and value sit at opposite ends of the row.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(label), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // Null or blank values both show the shared empty placeholder, so callers need not filter
        // blanks themselves.
        val display = value?.takeIf { it.isNotBlank() } ?: stringResource(R.string.me_account_empty)
        Text(display, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurface)
    }
}

/**
 * Used as the modulus that wraps Saturday (JS 6) back to index 0.
 */
private const val WEEK_DAYS = 7

/** JS weekday (`0 = Sunday`) → the 0..6 index of [R.array.jalali_weekdays], which starts on Saturday. */
private fun jsToPersianWeekdayIndex(js: Int): Int = (js + 1) % WEEK_DAYS

/**
 * Choose and Proof are used only when a phone is on file. SetPassword follows a verified SMS
 * proof, and Password is the current-password path.
 */
private enum class PasswordStep { Choose, Proof, SetPassword, Password }

/**
 * Explain is always first. Choose and Proof require a phone, and Password is reachable with or
 * without one.
 */
private enum class CloseStep { Explain, Choose, Proof, Password }

/**
 * Entry collects and normalizes the new number; Proof verifies the OTP sent to it.
 */
private enum class PhoneStep { Entry, Proof }

/** One row of the completion-sound choice. */
internal data class SoundOption(
    val sound: CompletionSound,
    @StringRes val title: Int,
    @StringRes val subtitle: Int,
    val icon: ImageVector,
)
