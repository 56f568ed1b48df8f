package ir.lorleria.app.ui.screens.me

import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ir.lorleria.app.R
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.phone.IranianMobile
import ir.lorleria.app.domain.model.PlanState
import ir.lorleria.app.ui.components.LorleriaAlert
import ir.lorleria.app.ui.components.LorleriaAlertTone
import ir.lorleria.app.ui.components.LorleriaBottomSheet
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.components.LorleriaButtonStyle
import ir.lorleria.app.ui.components.LorleriaChip
import ir.lorleria.app.ui.components.LorleriaPullRefresh
import ir.lorleria.app.ui.components.LorleriaSectionHeader
import ir.lorleria.app.ui.components.LorleriaSnackbarHost
import ir.lorleria.app.ui.format.rememberPersianDateFormatter
import ir.lorleria.app.ui.navigation.LocalOpenReminders
import ir.lorleria.app.ui.navigation.LocalOpenSettings
import ir.lorleria.app.ui.plan.LocalOpenPlus
import ir.lorleria.app.ui.screens.onboarding.LocalReplayIntro
import ir.lorleria.app.ui.theme.Spacing
import ir.lorleria.app.ui.theme.lorleriaColors
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.launch

private const val EXPORT_FILE_NAME = "lorleria-export.json"

/** The sheet open over the Me tab. */
enum class MeSheet { Password, Phone, Account, Sound, Support, Feedback, CloseAccount }

/** The Me tab: plan, account, app preferences, data and the sign-out and close-account actions. */
@Composable
fun MeScreen(
    refreshing: Boolean = false,
    onRefresh: () -> Unit = {},
    viewModel: MeViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    val resources = LocalResources.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sheet = remember { mutableStateOf<MeSheet?>(null) }
    // The export waits here while the user picks the file it goes to.
    val pendingJson = remember { mutableStateOf("") }
    val saveExport = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) scope.launch(block = MeSaveExportBlock(viewModel, context, uri, pendingJson))
    }
    LaunchedEffect(viewModel) { viewModel.events.collect(MeEventCollector(sheet)) }
    LaunchedEffect(viewModel) { viewModel.uiMessages.collect(MeSnackbarCollector(snackbar, resources)) }
    LaunchedEffect(viewModel) {
        viewModel.exports.collect {
            pendingJson.value = it
            saveExport.launch(EXPORT_FILE_NAME)
        }
    }
    val open: (MeSheet) -> Unit = {
        viewModel.clearError()
        if (it == MeSheet.Support) viewModel.loadSupportReport()
        sheet.value = it
    }

    Box(Modifier.fillMaxSize()) {
        LorleriaPullRefresh(refreshing, onRefresh) { MeContent(state, viewModel, open) }
        LorleriaSnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }
    MeSheetHost(sheet, state, viewModel, context)
    state.signOut?.let { everywhere ->
        val unsynced = state.pending > 0
        LorleriaAlert(
            tone = LorleriaAlertTone.Warning,
            title = stringResource(R.string.me_logout_title),
            body = stringResource(if (everywhere) R.string.me_logout_all_body else R.string.me_logout_body),
            confirmText = stringResource(
                when {
                    unsynced -> R.string.me_logout_force
                    everywhere -> R.string.me_logout_all_confirm
                    else -> R.string.me_logout_confirm
                },
            ),
            onConfirm = viewModel::confirmSignOut,
            onDismiss = viewModel::dismissSignOut,
            dismissText = stringResource(R.string.me_logout_stay),
            note = if (unsynced) {
                stringResource(R.string.me_logout_unsynced, PersianDigits.digits(state.pending))
            } else {
                stringResource(R.string.me_logout_note)
            },
        )
    }
}

@Composable
private fun MeContent(state: MeUiState, viewModel: MeViewModel, open: (MeSheet) -> Unit) {
    val openSettings = LocalOpenSettings.current
    val openReminders = LocalOpenReminders.current
    val replayIntro = LocalReplayIntro.current
    val phone = state.settings?.phone?.takeIf { it.isNotBlank() }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.s4),
        verticalArrangement = Arrangement.spacedBy(Spacing.s2),
    ) {
        Text(stringResource(R.string.me_title), style = MaterialTheme.typography.headlineMedium, color = MaterialTheme.colorScheme.onSurface)
        Text(stringResource(R.string.me_subtitle), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        PlanCard(state.plan, state.now, MeRefreshPlanAction(viewModel))

        LorleriaSectionHeader(stringResource(R.string.me_account_group))
        MeRow(
            stringResource(R.string.me_phone_title),
            phone?.let { stringResource(R.string.me_phone_row, IranianMobile.formatDisplay(it)) } ?: stringResource(R.string.me_phone_none),
        ) { open(MeSheet.Phone) }
        MeRow(stringResource(R.string.me_change_password), stringResource(R.string.me_change_password_sub)) { open(MeSheet.Password) }
        MeRow(stringResource(R.string.me_account_open_label), null) { open(MeSheet.Account) }

        LorleriaSectionHeader(stringResource(R.string.me_app_group))
        MeRow(stringResource(R.string.me_settings), stringResource(R.string.me_settings_sub)) { openSettings?.invoke() }
        MeRow(stringResource(R.string.me_reminders), stringResource(R.string.me_reminders_sub)) { openReminders?.invoke() }
        MeRow(stringResource(R.string.me_sounds), stringResource(R.string.me_sounds_sub)) { open(MeSheet.Sound) }
        MeRow(stringResource(R.string.me_intro), stringResource(R.string.me_intro_sub), replayIntro)

        LorleriaSectionHeader(stringResource(R.string.me_data_group))
        MeRow(
            stringResource(R.string.me_sync_now),
            if (state.pending > 0) {
                stringResource(R.string.me_sync_pending, PersianDigits.digits(state.pending))
            } else {
                stringResource(R.string.me_sync_idle)
            },
            MeSyncNowAction(viewModel),
        )
        MeRow(stringResource(R.string.me_export), stringResource(R.string.me_export_sub), MeExportDataAction(viewModel))
        MeRow(stringResource(R.string.me_support_report), stringResource(R.string.me_support_report_sub)) { open(MeSheet.Support) }
        MeRow(stringResource(R.string.me_feedback_title), stringResource(R.string.me_feedback_sub)) { open(MeSheet.Feedback) }

        LorleriaSectionHeader(stringResource(R.string.me_danger_group))
        MeRow(stringResource(R.string.me_sign_out), stringResource(R.string.me_sign_out_sub), MeAskSignOutAction(viewModel))
        MeRow(stringResource(R.string.me_sign_out_all), stringResource(R.string.me_sign_out_all_sub), MeAskSignOutEverywhereAction(viewModel))
        MeRow(stringResource(R.string.me_close_account), stringResource(R.string.me_close_account_sub)) { open(MeSheet.CloseAccount) }
    }
}

/** The plan, its end date and limits, a refresh and the way to Plus. A plan not yet fetched reads as free. */
@Composable
private fun PlanCard(plan: PlanState?, now: Instant, onRefresh: () -> Unit) {
    val plus = plan?.plan == PLUS
    val until = plan?.plusUntil
    val formatter = rememberPersianDateFormatter()
    val openPlus = LocalOpenPlus.current
    Surface(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surface) {
        Column(modifier = Modifier.padding(Spacing.s4), verticalArrangement = Arrangement.spacedBy(Spacing.s2)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.s2)) {
                Text(planLabel(plan), style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface, modifier = Modifier.weight(1f))
                LorleriaChip(stringResource(R.string.plan_current_chip), MaterialTheme.lorleriaColors.accentSoft, MaterialTheme.lorleriaColors.accentText)
                IconButton(onClick = onRefresh, content = ComposableSingletons.refreshPlanIcon)
            }
            if (plus && until != null) {
                Text(stringResource(R.string.plan_until, formatter.format(until, DateStyle.Long)), style = MaterialTheme.typography.bodyMedium)
                Text(stringResource(R.string.plan_days_left, PersianDigits.digits(ChronoUnit.DAYS.between(now, until).toInt())), style = MaterialTheme.typography.bodyMedium)
            } else if (until != null) {
                Text(stringResource(R.string.plan_expired_note), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.error)
            }
            Text(stringResource(if (plus) R.string.plan_limits_plus else R.string.plan_limits_free), style = MaterialTheme.typography.bodySmall)
            Text(stringResource(if (plus) R.string.plan_no_auto_renew else R.string.plan_free_body), style = MaterialTheme.typography.bodySmall)
            if (openPlus != null) {
                LorleriaButton(stringResource(if (plus) R.string.plan_renew else R.string.plan_see_plus), openPlus, Modifier.fillMaxWidth(), style = LorleriaButtonStyle.Secondary)
            }
        }
    }
}

/** The plan id of Plus (the Me and Plus screens). */
internal const val PLUS = "plus"

@Composable
private fun planLabel(plan: PlanState?): String = stringResource(if (plan?.plan == PLUS) R.string.plan_plus else R.string.plan_free)

@Composable
private fun MeRow(title: String, sub: String?, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surface) {
        Column(modifier = Modifier.padding(Spacing.s4), verticalArrangement = Arrangement.spacedBy(Spacing.s1)) {
            Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
            sub?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
    }
}

/** The open sheet; the close-account dialog draws its own card. */
@Composable
private fun MeSheetHost(sheet: MutableState<MeSheet?>, state: MeUiState, viewModel: MeViewModel, context: Context) {
    val current = sheet.value ?: return
    val close = { sheet.value = null }
    val phone = state.settings?.phone?.takeIf { it.isNotBlank() }
    if (current == MeSheet.CloseAccount) {
        MeCloseAccountDialog(phone, state.error, close, viewModel::deactivate, MeRequestOtpAction(viewModel), MeVerifyOtpAction(viewModel))
        return
    }
    LorleriaBottomSheet(onDismiss = close) {
        when (current) {
            MeSheet.Password ->
                MePasswordSheet(phone, state.error, close, viewModel::changePassword, MeRequestOtpAction(viewModel), MeVerifyOtpAction(viewModel))
            MeSheet.Phone ->
                MePhoneSheet(phone == null, state.error, close, MeChangePhoneAction(viewModel), MeRequestOtpAction(viewModel), MeVerifyOtpAction(viewModel))
            MeSheet.Account -> MeAccountSheet(state.settings, planLabel(state.plan), state.pending, close)
            MeSheet.Sound -> MeSoundSheet(state.sound, viewModel::setSound, close)
            MeSheet.Support -> MeSupportReportSheet(state.support, close, viewModel::loadSupportReport, onShare = { shareReport(context, it) })
            MeSheet.Feedback -> MeFeedbackSheet(state.error, close, viewModel::sendFeedback)
            MeSheet.CloseAccount -> Unit
        }
    }
}

private fun shareReport(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.support_report_subject))
        .putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(send, null))
}
