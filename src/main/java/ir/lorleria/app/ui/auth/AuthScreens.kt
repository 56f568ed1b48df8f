/*
 * Renders the sign-in and sign-up flow as one scrolling column whose header and body follow the
 * step held in AuthViewModel's ui state. AuthFlow collects that state, and AnimatedContent keys on
 * state.step so each step's header and body enter as one unit. AuthStepContent then picks a step
 * composable and wires its callbacks to view-model calls such as submitPhone, loginPassword or
 * goTo. Each step keeps its typed input in its own rememberSaveable state and reads error,
 * submitting and step-specific fields from the shared state. Errors are split: a field shows the
 * kinds that belong to it, and FormError shows the rest under the fields.
 */
package ir.lorleria.app.ui.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.BuildConfig
import ir.lorleria.app.R
import ir.lorleria.app.core.phone.IranianMobile
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaCheckbox
import ir.lorleria.app.ui.components.LorleriaTextField
import ir.lorleria.app.ui.theme.Spacing

/** An entering step slides up from 1/n of its height. */
private const val STEP_LIFT_DIVISOR = 10

/** Duration of the step enter fade and lift. */
private const val STEP_MS = 320

/** The entry steps that may show the "needs login" notice. */
private val ENTRY_STEPS =
    setOf(AuthStep.Phone, AuthStep.Password, AuthStep.Email)

/**
 * Entry point for the authentication experience: a backdrop, the brand mark and the current
 * step's header and body, which swap on the step held by [viewModel].
 *
 * @param needsLogin surfaces a one-line "not signed in" notice on the entry steps.
 */
@Composable
fun AuthFlow(viewModel: AuthViewModel, needsLogin: Boolean) {
  // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
  // keeps the last value seen; every read of step, error and submitting below goes through this
  // one snapshot.
  val state by viewModel.ui.collectAsStateWithLifecycle()
  // Email login is offered only while the legacy build flag is on.
  val legacyEnabled = BuildConfig.LEGACY_EMAIL_LOGIN

  // The backdrop is the first child of the Box, so it is drawn beneath the scrolling column.
  Box(modifier = Modifier.fillMaxSize()) {
    AuthBackdrop()
    // verticalScroll comes before the inset and spacing paddings, so those paddings are part of
    // the scrolled content; with the keyboard up, imePadding adds room at the bottom and the lower
    // buttons can still be scrolled into view.
    Column(
      modifier = Modifier
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
        .statusBarsPadding()
        .navigationBarsPadding()
        .imePadding()
        .padding(horizontal = Spacing.s6, vertical = Spacing.s8),
    ) {
      AuthEntrance() {
        Column {
          // The brand row sits outside AnimatedContent, so it stays put while only the step area
          // below it changes.
          Row(
            verticalAlignment = Alignment.CenterVertically,
          ) {
            AuthBrandMark()
            Spacer(Modifier.width(Spacing.s3))
            Text(
              text = stringResource(R.string.app_name),
              color = MaterialTheme.colorScheme.primary,
              style = MaterialTheme.typography.titleLarge,
            )
          }
          // With STEP_LIFT_DIVISOR at 10, a body 600 px tall enters 60 px low and rises over 320
          // ms while fading in; the outgoing body fades out in 160 ms, half that time.
          Spacer(Modifier.height(Spacing.s8))

          // The body swaps on the step with a fade + gentle upward lift; the header (title +
          // subtitle) swaps WITH the content so it always speaks of the step actually shown.
          AnimatedContent(
            targetState = state.step,
            transitionSpec = {
              (fadeIn(tween(STEP_MS)) +
                slideInVertically(
                  animationSpec = tween(STEP_MS),
                  initialOffsetY = { it / STEP_LIFT_DIVISOR },
                )) togetherWith fadeOut(tween(160))
            },
            label = "auth-step",
          ) { step ->
            Column {
              // The header takes the slot's own step rather than state.step, so an outgoing slot
              // keeps its old title while it fades.
              AuthStepHeader(step, state)
              // "Not signed in / needs login" — only on the entry steps (phone, email, password).
              if (needsLogin && step in ENTRY_STEPS) {
                Spacer(Modifier.height(Spacing.s4))
                Notice(stringResource(R.string.auth_needs_login))
              }
              Spacer(Modifier.height(Spacing.s6))
              // state.copy(step = step) pins the step to this slot, so the when in AuthStepContent
              // picks the body that matches the header even while an old slot is leaving; every
              // other field comes from the latest state, so an outgoing body shows the current
              // error and submitting values.
              AuthStepContent(state.copy(step = step), viewModel, legacyEnabled)
            }
          }
        }
      }
    }
  }
}

/**
 * The title + subtitle of [step]. Swapped together with [AuthStepContent] inside the
 * `AnimatedContent`, so a copy always matches the step on screen. The OTP step's subtitle
 * names the number the code was sent to.
 */
@Composable
private fun AuthStepHeader(step: AuthStep, state: AuthUiState) {
  // Both ids are taken, but the subtitle id is only used when the step is not Code.
  val (title, subtitle) = stepTitles(step)
  Text(
    text = stringResource(title),
    color = MaterialTheme.colorScheme.onBackground,
    style = MaterialTheme.typography.headlineSmall,
  )
  Spacer(Modifier.height(Spacing.s2))
  val subtitleText = if (step == AuthStep.Code) {
    // The number shown is phoneE164 when it is set and otherwise the raw phone text, passed
    // through IranianMobile.formatDisplay; the Code pair's subtitle id is never displayed.
    val shownPhone = IranianMobile.formatDisplay(state.phoneE164 ?: state.phone)
    stringResource(R.string.auth_code_sent_to, shownPhone)
  } else {
    stringResource(subtitle)
  }
  Text(
    text = subtitleText,
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodyMedium,
  )
}

/**
 * The when has no else branch, so it must cover every AuthStep; adding a step will not compile
 * until it gets a title and subtitle pair here.
 */
private fun stepTitles(step: AuthStep): Pair<Int, Int> = when (step) {
  AuthStep.Phone -> R.string.auth_phone_title to R.string.auth_phone_subtitle
  AuthStep.Code -> R.string.auth_code_title to R.string.auth_code_sending
  AuthStep.Signup -> R.string.auth_signup_title to R.string.auth_signup_subtitle
  AuthStep.Password -> R.string.auth_password_title to R.string.auth_password_subtitle
  AuthStep.Email -> R.string.auth_legacy_title to R.string.auth_legacy_subtitle
  AuthStep.Forgot -> R.string.auth_forgot_title to R.string.auth_forgot_subtitle
}

/**
 * The body for each step. [legacyEnabled] surfaces the email-login entry **button** inside the
 * phone step and allows the email step itself; without it the phone step is shown instead.
 */
@Composable
private fun AuthStepContent(state: AuthUiState, model: AuthViewModel, legacyEnabled: Boolean) {
  // No branch validates input; each one forwards raw values to the view model, and any resulting
  // problem comes back as state.error on the next state.
  when (state.step) {
    AuthStep.Phone -> PhoneStep(
      state = state,
      legacyEnabled = legacyEnabled,
      onSubmit = { phone -> model.submitPhone(phone) },
      onPassword = { model.goTo(AuthStep.Password) },
      onEmail = { model.goTo(AuthStep.Email) },
    )
    // The code step gets the whole model and wires its own submit, resend and back calls.
    AuthStep.Code -> CodeStep(state, model)
    // name and accepted are sent as they stand, including an unchecked terms box.
    AuthStep.Signup -> SignupStep(state) { name, accepted -> model.submitSignup(name, accepted) }
    // The password step's secondary button leads to backToPhone, not goTo, which sends the user to
    // the phone step to sign in with a code.
    AuthStep.Password -> PasswordStep(
      state = state,
      onSubmit = { phone, pass -> model.loginPassword(phone, pass) },
      onUseCode = { model.backToPhone() },
    )
    AuthStep.Email -> {
      // With the legacy flag off, AuthFlow passes false here and the Email step renders the
      // phone body. The needs-login notice still shows because Email is in ENTRY_STEPS.
      if (legacyEnabled) {
        EmailStep(
          state = state,
          onSubmit = { email, pass -> model.loginEmail(email, pass) },
          onPhone = { model.goTo(AuthStep.Phone) },
          onForgot = { model.goTo(AuthStep.Forgot) },
        )
      } else {
        // Legacy off → the phone step stands in for the email step.
        PhoneStep(
          state = state,
          legacyEnabled = false,
          onSubmit = { phone -> model.submitPhone(phone) },
          onPassword = { model.goTo(AuthStep.Password) },
          onEmail = { model.goTo(AuthStep.Email) },
        )
      }
    }
    // Back always targets the Email step; with the legacy flag off, that step renders the phone
    // body.
    AuthStep.Forgot -> ForgotStep(
      state = state,
      onRequest = { email -> model.requestPasswordReset(email) },
      onBack = { model.goTo(AuthStep.Email) },
    )
  }
}

// ---------------------------------------------------------------------------- steps

@Composable
private fun PhoneStep(
  state: AuthUiState,
  legacyEnabled: Boolean,
  onSubmit: (String) -> Unit,
  onPassword: () -> Unit,
  onEmail: () -> Unit,
) {
  // The typed number is local and survives configuration changes; it starts empty and is not
  // seeded from state.phone, unlike in PasswordStep.
  var phone by rememberSaveable { mutableStateOf("") }
  // let on a null error yields false, so error is true only for the two phone kinds, and
  // state.error is non-null whenever the !! below runs.
  val error = state.error.let { it is AuthError.InvalidPhone || it is AuthError.EmptyPhone }
  LorleriaTextField(
    value = phone,
    onValueChange = { phone = it },
    label = stringResource(R.string.auth_phone_label),
    placeholder = stringResource(R.string.auth_phone_placeholder),
    error = if (error) authErrorText(state.error!!) else null,
    isError = error,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done),
    keyboardActions = KeyboardActions(onDone = { onSubmit(phone) }),
  )
  // FormError skips both phone kinds, so a phone error appears only on the field, never twice.
  FormError(state.error)
  Spacer(Modifier.height(Spacing.s6))
  // The button and the keyboard Done action both send the same local phone value.
  LorleriaButton(
    text = stringResource(R.string.auth_phone_submit),
    onClick = { onSubmit(phone) },
    modifier = Modifier.fillMaxWidth(),
    loading = state.submitting,
  )
  Spacer(Modifier.height(Spacing.s2))
  // The password path, secondary-weight to the code path.
  LorleriaButton(
    text = stringResource(R.string.auth_phone_password_mode),
    onClick = onPassword,
    style = LorleriaButtonStyle.Ghost,
  )
  // The email-login entry is a button surfaced ONLY when legacy is enabled.
  if (legacyEnabled) {
    LorleriaButton(
      text = stringResource(R.string.auth_phone_legacy_mode),
      onClick = onEmail,
      style = LorleriaButtonStyle.Ghost,
    )
  }
  Spacer(Modifier.height(Spacing.s4))
  Text(
    text = stringResource(R.string.auth_phone_footnote),
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodySmall,
  )
}

@Composable
private fun CodeStep(state: AuthUiState, model: AuthViewModel) {
  // Until the view model sets a challenge, this step renders no body, though AuthFlow still shows
  // the Code header and the sent-to number above it.
  if (state.challenge == null) return
  // Any non-null error goes to the OTP widget as errorText; this step does not use FormError.
  OtpCodeStep(
    null,
    resendAvailableAtMs = state.resendAvailableAtMs,
    submitting = state.submitting,
    errorText = state.error?.let { authErrorText(it) },
    onSubmit = { code -> model.submitCode(code) },
    onResend = { model.resendCode() },
    onBack = { model.backToPhone() },
    backLabel = stringResource(R.string.auth_code_change_phone),
  )
}

@Composable
private fun SignupStep(state: AuthUiState, onSubmit: (String, Boolean) -> Unit) {
  var name by rememberSaveable { mutableStateOf("") }
  var accepted by rememberSaveable { mutableStateOf(false) }
  // as? yields the error only when it is NameTooLong, so the name field shows no other kind.
  val nameError = state.error as? AuthError.NameTooLong
  LorleriaTextField(
    value = name,
    onValueChange = { name = it },
    label = stringResource(R.string.auth_signup_name_label),
    error = nameError?.let { authErrorText(it) },
    isError = nameError != null,
    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
  )
  Spacer(Modifier.height(Spacing.s3))
  Row(
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The checkbox and the clickable text column beside it write the same accepted flag, so either
    // one changes the box.
    LorleriaCheckbox(
      checked = accepted,
      label = stringResource(R.string.auth_signup_terms),
      onCheckedChange = { accepted = it },
    )
    // Tapping the terms text toggles the checkbox too.
    Column(
      modifier = Modifier.clickable { accepted = !accepted },
    ) {
      Text(
        text = stringResource(R.string.auth_signup_terms),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyMedium,
      )
      Text(
        text = stringResource(R.string.auth_signup_terms_hint),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
      )
    }
  }
  // FormError skips NameTooLong, which the name field already shows.
  FormError(state.error)
  Spacer(Modifier.height(Spacing.s6))
  // The button does not require accepted to be true; the choice is passed on to submitSignup.
  LorleriaButton(
    text = stringResource(R.string.auth_signup_submit),
    onClick = { onSubmit(name, accepted) },
    modifier = Modifier.fillMaxWidth(),
    loading = state.submitting,
  )
}

@Composable
private fun PasswordStep(
  state: AuthUiState,
  onSubmit: (String, String) -> Unit,
  onUseCode: () -> Unit,
) {
  // Keyed on state.phone, the field starts with the number from the shared state and is reset
  // whenever state.phone changes, dropping local edits; if state.phone changes from a to b, the
  // field shows b.
  var phone by rememberSaveable(state.phone) { mutableStateOf(state.phone) }
  var password by rememberSaveable { mutableStateOf("") }
  // Same test as in PhoneStep: true only for the two phone kinds, so the !! below sees a non-null
  // error.
  val phoneError = state.error.let { it is AuthError.InvalidPhone || it is AuthError.EmptyPhone }
  LorleriaTextField(
    value = phone,
    onValueChange = { phone = it },
    label = stringResource(R.string.auth_phone_label),
    error = if (phoneError) authErrorText(state.error!!) else null,
    isError = phoneError,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Next),
  )
  Spacer(Modifier.height(Spacing.s4))
  // The password field marks only EmptyPassword; any other error reaches FormError or the phone
  // field.
  LorleriaTextField(
    value = password,
    onValueChange = { password = it },
    label = stringResource(R.string.auth_password_label),
    error = if (state.error is AuthError.EmptyPassword) authErrorText(state.error) else null,
    isError = state.error is AuthError.EmptyPassword,
    visualTransformation = PasswordVisualTransformation(),
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
    keyboardActions = KeyboardActions(onDone = { onSubmit(phone, password) }),
  )
  // Phone and password kinds are skipped by FormError, so only general errors appear here.
  FormError(state.error)
  Spacer(Modifier.height(Spacing.s6))
  LorleriaButton(
    text = stringResource(R.string.auth_password_submit),
    onClick = { onSubmit(phone, password) },
    modifier = Modifier.fillMaxWidth(),
    loading = state.submitting,
  )
  Spacer(Modifier.height(Spacing.s2))
  // This button runs onUseCode, which AuthStepContent wires to backToPhone, so recovery from this
  // step means signing in with a code.
  LorleriaButton(
    text = stringResource(R.string.auth_password_forgot),
    onClick = onUseCode,
    style = LorleriaButtonStyle.Ghost,
  )
  Text(
    text = stringResource(R.string.auth_password_forgot_hint),
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodySmall,
  )
}

@Composable
private fun EmailStep(
  state: AuthUiState,
  onSubmit: (String, String) -> Unit,
  onPhone: () -> Unit,
  onForgot: () -> Unit,
) {
  // Email and password start empty and are not prefilled from any other step.
  var email by rememberSaveable { mutableStateOf("") }
  var password by rememberSaveable { mutableStateOf("") }
  // Only InvalidEmail is marked on the email field; EmptyPassword goes to the password field and
  // the rest to FormError.
  LorleriaTextField(
    value = email,
    onValueChange = { email = it },
    label = stringResource(R.string.auth_email_label),
    error = if (state.error is AuthError.InvalidEmail) authErrorText(state.error) else null,
    isError = state.error is AuthError.InvalidEmail,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
  )
  Spacer(Modifier.height(Spacing.s4))
  LorleriaTextField(
    value = password,
    onValueChange = { password = it },
    label = stringResource(R.string.auth_password_label),
    error = if (state.error is AuthError.EmptyPassword) authErrorText(state.error) else null,
    isError = state.error is AuthError.EmptyPassword,
    visualTransformation = PasswordVisualTransformation(),
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
    keyboardActions = KeyboardActions(onDone = { onSubmit(email, password) }),
  )
  FormError(state.error)
  Spacer(Modifier.height(Spacing.s6))
  LorleriaButton(
    text = stringResource(R.string.auth_legacy_submit),
    onClick = { onSubmit(email, password) },
    modifier = Modifier.fillMaxWidth(),
    loading = state.submitting,
  )
  Spacer(Modifier.height(Spacing.s2))
  // The forgot button moves to the Forgot step, whose back button returns here.
  LorleriaButton(
    text = stringResource(R.string.auth_legacy_forgot),
    onClick = onForgot,
    style = LorleriaButtonStyle.Ghost,
  )
  // The use-phone button goes to the Phone step with goTo, not backToPhone.
  LorleriaButton(
    text = stringResource(R.string.auth_legacy_use_phone),
    onClick = onPhone,
    style = LorleriaButtonStyle.Ghost,
  )
}

@Composable
private fun ForgotStep(
  state: AuthUiState,
  onRequest: (String) -> Unit,
  onBack: () -> Unit,
) {
  // This email is separate local state and is not carried over from the Email step's field.
  var email by rememberSaveable { mutableStateOf("") }
  LorleriaTextField(
    value = email,
    onValueChange = { email = it },
    label = stringResource(R.string.auth_email_label),
    error = if (state.error is AuthError.InvalidEmail) authErrorText(state.error) else null,
    isError = state.error is AuthError.InvalidEmail,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
    keyboardActions = KeyboardActions(onDone = { onRequest(email) }),
  )
  FormError(state.error)
  // The sent notice depends only on resetSent, so it can appear together with a general error line
  // drawn by FormError above it.
  if (state.resetSent) {
    Spacer(Modifier.height(Spacing.s4))
    Notice(stringResource(R.string.auth_forgot_sent))
  }
  Spacer(Modifier.height(Spacing.s6))
  // Both the button and the keyboard Done action call onRequest with the current email, so a
  // second tap sends another request with the same text.
  LorleriaButton(
    text = stringResource(R.string.auth_forgot_action),
    onClick = { onRequest(email) },
    modifier = Modifier.fillMaxWidth(),
    loading = state.submitting,
  )
  Spacer(Modifier.height(Spacing.s2))
  // Back runs onBack, which AuthStepContent wires to goTo(AuthStep.Email).
  LorleriaButton(text = stringResource(R.string.auth_to_login), onClick = onBack, style = LorleriaButtonStyle.Ghost)
}

/** A general (non field-attached) error line under the step's fields. */
@Composable
private fun FormError(error: AuthError?) {
  // A null error draws nothing, not even the spacer.
  if (error == null) return
  // Field-attached errors are already shown on their fields.
  if (error is AuthError.InvalidPhone || error is AuthError.EmptyPhone ||
    error is AuthError.InvalidEmail || error is AuthError.EmptyPassword ||
    error is AuthError.NameTooLong
  ) {
    // Returning before the spacer means no gap is left when the only error sits on a field; for
    // example, InvalidPhone in PhoneStep appears under the phone field and this call draws
    // nothing.
    return
  }
  // The spacer is only added when a message follows it.
  Spacer(Modifier.height(Spacing.s3))
  Text(
    text = authErrorText(error),
    color = MaterialTheme.colorScheme.error,
    style = MaterialTheme.typography.labelLarge,
  )
}

@Composable
private fun Notice(text: String) {
  // The needs-login notice in AuthFlow and the reset-sent notice in ForgotStep both use this
  // container, in primaryContainer colours.
  Surface(
    color = MaterialTheme.colorScheme.primaryContainer,
    contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
    shape = MaterialTheme.shapes.medium,
  ) {
    Text(text = text, modifier = Modifier.padding(Spacing.s3), style = MaterialTheme.typography.labelLarge)
  }
}
