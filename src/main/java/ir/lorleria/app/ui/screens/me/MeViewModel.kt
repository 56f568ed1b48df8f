package ir.lorleria.app.ui.screens.me

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.R
import ir.lorleria.app.core.prefs.ReminderPreferenceStore
import ir.lorleria.app.core.reminder.DEFAULT_REMINDER_TIME
import ir.lorleria.app.core.sound.CompletionPlayer
import ir.lorleria.app.core.sound.CompletionSound
import ir.lorleria.app.data.auth.OtpVerifyResult
import ir.lorleria.app.data.auth.SessionManager
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.dto.OtpChallenge
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.data.repository.AccountRepository
import ir.lorleria.app.data.repository.PlanRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.support.SupportReport
import ir.lorleria.app.data.support.SupportReportBuilder
import ir.lorleria.app.data.sync.SyncCoordinator
import ir.lorleria.app.data.sync.SyncScheduler
import ir.lorleria.app.domain.model.PlanState
import ir.lorleria.app.domain.model.ThemePreference
import ir.lorleria.app.domain.model.UserSettings
import ir.lorleria.app.ui.components.UiMessage
import java.time.Clock
import java.time.Instant
import java.time.LocalTime
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Shortest password the server takes. */
private const val MIN_PASSWORD_LENGTH = 8

private const val STOP_TIMEOUT_MILLIS = 5_000L

/** One-shot outcomes that close the open sheet. */
enum class MeEvent { PhoneChanged, PasswordChanged, FeedbackSent }

sealed interface SupportReportState {
    data object Idle : SupportReportState
    data object Loading : SupportReportState
    data object Failed : SupportReportState
    data class Ready(val report: SupportReport) : SupportReportState
}

/**
 * What the Me, Settings and Reminders screens show. [error] belongs to the open sheet; [signOut] is a
 * sign-out waiting for confirmation (true: on every device).
 */
data class MeUiState(
    val settings: UserSettings? = null,
    val plan: PlanState? = null,
    val now: Instant = Instant.EPOCH,
    val pending: Int = 0,
    val sound: CompletionSound = CompletionSound.Tick,
    val defaultReminderTime: LocalTime = DEFAULT_REMINDER_TIME,
    @StringRes val error: Int? = null,
    val support: SupportReportState = SupportReportState.Idle,
    val signOut: Boolean? = null,
)

/** The account, plan, data and preference actions of the Me tab and the screens opened from it. */
@HiltViewModel
class MeViewModel
    @Inject
    constructor(
        private val settings: SettingsRepository,
        private val plans: PlanRepository,
        private val account: AccountRepository,
        private val session: SessionManager,
        coordinator: SyncCoordinator,
        private val scheduler: SyncScheduler,
        private val reminders: ReminderPreferenceStore,
        private val ticks: CompletionPlayer,
        private val support: SupportReportBuilder,
        outbox: OutboxDao,
        private val clock: Clock,
    ) : ViewModel() {
        // The parts only this view model sets: the sheet error, the support report, the sign-out prompt.
        private val local = MutableStateFlow(MeUiState())

        val state: StateFlow<MeUiState> =
            combine(
                combine(settings.observe(), plans.observe(), outbox.observeCount(), ::Triple),
                ticks.sound,
                reminders.defaultTime,
                local,
            ) { (prefs, plan, pending), sound, time, own ->
                own.copy(settings = prefs, plan = plan, now = clock.instant(), pending = pending, sound = sound, defaultReminderTime = time)
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), MeUiState())

        private val eventChannel = Channel<MeEvent>(Channel.BUFFERED)
        val events: Flow<MeEvent> = eventChannel.receiveAsFlow()

        private val messages = Channel<UiMessage>(Channel.BUFFERED)
        val uiMessages: Flow<UiMessage> = messages.receiveAsFlow()

        // The exported JSON, handed to the screen to be written to the file the user picks.
        private val exportChannel = Channel<String>(Channel.BUFFERED)
        val exports: Flow<String> = exportChannel.receiveAsFlow()

        fun clearError() = local.update { it.copy(error = null) }

        fun refreshPlan() {
            viewModelScope.launch { (plans.refresh() as? ApiResult.Failure)?.let { say(meErrorMessage(it.failure)) } }
        }

        fun syncNow() {
            scheduler.syncNow()
            say(R.string.me_sync_requested)
        }

        suspend fun requestOtp(phone: String, purpose: OtpPurpose): ApiResult<OtpChallenge> = session.requestOtp(phone, purpose)

        suspend fun verifyOtpProof(challengeId: String, code: String): OtpVerifyResult = session.verifyOtp(challengeId, code)

        fun changePhone(challengeId: String) = act(MeEvent.PhoneChanged, R.string.me_phone_changed) { account.changePhone(challengeId) }

        fun changePassword(current: String?, new: String, confirm: String, challengeId: String?) = when {
            new.length < MIN_PASSWORD_LENGTH -> fail(R.string.auth_error_password_short)
            new != confirm -> fail(R.string.auth_error_password_mismatch)
            else -> act(MeEvent.PasswordChanged, R.string.me_password_changed) { account.changePassword(new, current, challengeId) }
        }

        fun sendFeedback(text: String) = if (text.isBlank()) {
            fail(R.string.me_feedback_empty)
        } else {
            act(MeEvent.FeedbackSent, R.string.me_feedback_sent) { account.sendFeedback(text) }
        }

        /** On success the session turns Closed, and the root shows the account-closed notice. */
        fun deactivate(password: String?, challengeId: String?) = act(null, null) { account.deactivate(password, challengeId) }

        fun exportData() {
            viewModelScope.launch {
                when (val result = account.export()) {
                    is ApiResult.Success -> exportChannel.send(result.value)
                    is ApiResult.Failure -> say(meErrorMessage(result.failure))
                }
            }
        }

        fun exportSaved() = say(R.string.me_export_saved)

        fun exportFailed() = say(R.string.me_export_failed)

        fun loadSupportReport() {
            local.update { it.copy(support = SupportReportState.Loading) }
            viewModelScope.launch {
                val report = runCatching { support.build() }
                local.update { it.copy(support = report.fold({ SupportReportState.Ready(it) }, { SupportReportState.Failed })) }
            }
        }

        fun setSound(sound: CompletionSound) {
            ticks.setSound(sound)
            ticks.preview(sound)
        }

        fun setTheme(theme: ThemePreference) = edit { settings.setTheme(theme) }

        fun setTimezone(zoneId: String) = edit { settings.setTimezone(zoneId) }

        fun setWeekStart(day: Int) = edit { settings.setWeekStart(day) }

        fun toggleWeekendDay(day: Int) = edit { settings.toggleWeekendDay(day) }

        fun setDefaultReminderTime(time: LocalTime) = reminders.setDefaultTime(time)

        fun askSignOut() = local.update { it.copy(signOut = false) }

        fun askSignOutEverywhere() = local.update { it.copy(signOut = true) }

        fun dismissSignOut() = local.update { it.copy(signOut = null) }

        /** Signing out clears the tokens and the database; the root then shows sign-in. */
        fun confirmSignOut() {
            val everywhere = local.value.signOut ?: return
            dismissSignOut()
            viewModelScope.launch {
                if (everywhere) {
                    (session.signOutEverywhere() as? ApiResult.Failure)?.let { say(meErrorMessage(it.failure)) }
                } else {
                    session.signOut()
                }
            }
        }

        private fun edit(write: suspend () -> Unit) {
            viewModelScope.launch { write() }
        }

        private fun fail(@StringRes error: Int) = local.update { it.copy(error = error) }

        private fun say(@StringRes text: Int) {
            messages.trySend(UiMessage(text))
        }

        // Runs an account call; success sends [event] and the [done] message, failure sets the sheet error.
        private fun act(event: MeEvent?, @StringRes done: Int?, call: suspend () -> ApiResult<Unit>) {
            clearError()
            viewModelScope.launch {
                when (val result = call()) {
                    is ApiResult.Success -> {
                        event?.let { eventChannel.send(it) }
                        done?.let(::say)
                    }
                    is ApiResult.Failure -> fail(meErrorMessage(result.failure))
                }
            }
        }
    }
