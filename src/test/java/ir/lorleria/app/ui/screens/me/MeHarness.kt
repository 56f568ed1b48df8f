/*
 * Signs up an account through AuthHarness and wires real repositories into a single MeViewModel.
 * The wired parts cover settings, plan, account, sync, reminders, completion sound and support
 * report. Their coroutine work runs in a private IO scope, and the view model runs its own. The
 * root's openers are replaced with recorders that append to opened. click and pickHour wrap the
 * waiting and scrolling that the screen's dialogs need. close must run after each test, and its
 * shutdown order matters.
 */
package ir.lorleria.app.ui.screens.me

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.viewModelScope
import ir.lorleria.app.R
import ir.lorleria.app.core.crash.CrashLogStore
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.prefs.SharedPrefsReminderPreferenceStore
import ir.lorleria.app.core.sound.CompletionPlayer
import ir.lorleria.app.data.repository.AccountRepository
import ir.lorleria.app.data.repository.PlanRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.SyncSignal
import ir.lorleria.app.data.support.SupportReportBuilder
import ir.lorleria.app.data.sync.AndroidConnectivity
import ir.lorleria.app.data.sync.SyncCoordinator
import ir.lorleria.app.data.sync.WorkSyncScheduler
import ir.lorleria.app.domain.model.UserSettings
import ir.lorleria.app.ui.auth.AuthHarness
import ir.lorleria.app.ui.auth.AuthRule
import ir.lorleria.app.ui.navigation.LocalOpenReminders
import ir.lorleria.app.ui.navigation.LocalOpenSettings
import ir.lorleria.app.ui.plan.LocalOpenPlus
import ir.lorleria.app.ui.screens.onboarding.LocalReplayIntro
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** A signed-up account ([AuthHarness.PHONE]) and the real MeViewModel over the real repositories. */
class MeHarness(private val rule: AuthRule) {
    val auth = AuthHarness(rule)
    /**
     * With SupervisorJob, a failing child does not cancel its siblings; close cancels the scope as
     * a whole.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Uses the real system clock in UTC, not a fixed time.
     */
    private val clock = Clock.systemUTC()
    val settings = SettingsRepository(auth.db, auth.db.settingsDao(), auth.db.outboxDao(), clock, SyncSignal())
    val reminders = SharedPrefsReminderPreferenceStore(auth.context)
    /**
     * Exposed so that tests can read which completion sound was chosen.
     */
    val ticks = CompletionPlayer(auth.context, scope)
    val opened = mutableListOf<String>()
    val viewModel: MeViewModel

    init {
        // Runs before the view model is constructed, so the view model is built over the signed-up
        // account's session.
        auth.signUp()
        // One connectivity instance is shared by the sync coordinator and the work scheduler.
        val connectivity = AndroidConnectivity(auth.context)
        viewModel = MeViewModel(
            settings, PlanRepository(auth.meApi, auth.db.planStateDao(), clock), AccountRepository(auth.meApi, auth.session, auth.db.settingsDao()),
            auth.session, SyncCoordinator(auth.db.syncIssueDao(), connectivity, scope, clock),
            WorkSyncScheduler(auth.context, SyncSignal(), connectivity, auth.session, scope), reminders, ticks,
            SupportReportBuilder(CrashLogStore(auth.context, clock), auth.db.syncIssueDao(), clock), auth.db.outboxDao(), clock,
        )
    }

    /** Stops the view model's work before the database closes under it. */
    fun close() {
        viewModel.viewModelScope.cancel()
        // Lets the UI settle after the view model's work stops.
        rule.waitForIdle()
        // The harness scope is cancelled next, and auth closes only after both scopes are stopped.
        scope.cancel()
        auth.close()
    }

    /** Shows [content] with the root's openers recording into [opened]. */
    fun show(content: @Composable () -> Unit) = auth.show {
        // Each opener appends a fixed key, so tests can check both which openers ran and in what
        // order.
        CompositionLocalProvider(
            LocalOpenPlus provides { opened += "plus" },
            LocalOpenSettings provides { opened += "settings" },
            LocalOpenReminders provides { opened += "reminders" },
            LocalReplayIntro provides { opened += "intro" },
            content = content,
        )
    }

    /** Clicks the control showing [id], scrolling to it where it sits in a scrolling column. */
    fun click(id: Int, vararg args: Any) {
        // Requiring a click action skips plain labels that show the same text.
        val wanted = hasText(auth.text(id, *args)) and hasClickAction()
        rule.waitUntil(5_000) { rule.onAllNodes(wanted).fetchSemanticsNodes().isNotEmpty() }
        // performScrollTo throws for a node outside a scrolling container; runCatching swallows
        // that, so the click still happens.
        rule.onNode(wanted).apply { runCatching { performScrollTo() } }.performClick()
    }

    /**
     * Fails with a null-pointer error if no settings row has been stored.
     */
    fun stored(): UserSettings = runBlocking { settings.observe().first()!! }

    /** Opens the time picker from the button showing [from], moves the hour wheel to [hour] and confirms. */
    fun pickHour(from: String, hour: Int) {
        click(R.string.reminder_default_time_value, from)
        // The hour is zero-padded to two digits and then converted to Persian digits; for example,
        // 7 becomes "07" before conversion.
        val shown = PersianDigits.digits("%02d".format(hour))
        // Limited to nodes under the hour wheel's test tag, so the same digits shown elsewhere are
        // not clicked.
        rule.onNode(hasText(shown) and hasAnyAncestor(hasTestTag("time_hour_wheel"))).performClick()
        // Waits until some node shows the chosen hour with ":۰۰" minutes before confirming.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("$shown:۰۰")).fetchSemanticsNodes().isNotEmpty() }
        click(R.string.time_confirm)
    }
}
