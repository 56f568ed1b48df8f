/*
 * Decides the app's top-level screen from the session state, the sync state and the onboarding
 * state. LorleriaRoot collects these states from three Hilt view models and passes them, along with
 * view-model callbacks, to LorleriaRootContent. LorleriaRootContent picks a screen from the current
 * inputs only. Its signed-in branch hands off to SignedInShell, which chooses between first-run
 * onboarding and the navigation host. The shell also manages local flags for the sync-issues sheet
 * and for an intro replay shown on top of the navigation host.
 */
package ir.lorleria.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ir.lorleria.app.R
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.ui.auth.AuthFlow
import ir.lorleria.app.ui.auth.AuthViewModel
import ir.lorleria.app.ui.components.LorleriaButton
import ir.lorleria.app.ui.navigation.LorleriaNavigation
import ir.lorleria.app.ui.plan.LocalOpenPlus
import ir.lorleria.app.ui.plan.PlusRequests
import ir.lorleria.app.ui.screens.onboarding.LocalReplayIntro
import ir.lorleria.app.ui.screens.onboarding.OnboardingScreen
import ir.lorleria.app.ui.screens.onboarding.OnboardingUiState
import ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel
import ir.lorleria.app.ui.sync.SyncIssuesSheet
import ir.lorleria.app.ui.sync.SyncUiState
import ir.lorleria.app.ui.sync.SyncViewModel
import ir.lorleria.app.ui.theme.Spacing

@Composable
fun LorleriaRoot(
    viewModel: AuthViewModel = hiltViewModel(),
    syncViewModel: SyncViewModel = hiltViewModel(),
    onboardingViewModel: OnboardingViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so these
    // three values stop updating in the background and resume with the latest emission.
    val session by viewModel.sessionState.collectAsStateWithLifecycle()
    val sync by syncViewModel.state.collectAsStateWithLifecycle()
    val onboarding by onboardingViewModel.state.collectAsStateWithLifecycle()
    // Only state values and callbacks cross this boundary. The auth lambda forwards needsLogin to
    // AuthFlow together with the auth view model. The reminder sheet and the screen mapping are the
    // shared lambdas of ComposableSingletons$LorleriaRootKt.
    LorleriaRootContent(
        session = session,
        sync = sync,
        onboarding = onboarding,
        onAcknowledgeIssues = syncViewModel::acknowledge,
        onFinishOnboarding = onboardingViewModel::finish,
        onFinishIntroBeforeAuth = onboardingViewModel::finishLocally,
        onContinueAfterClosed = viewModel::dismissClosed,
        auth = { needsLogin -> AuthFlow(viewModel, needsLogin) },
        reminderSheet = `ComposableSingletons$LorleriaRootKt`.`getLambda$419246076`(),
        screen = `ComposableSingletons$LorleriaRootKt`.`getLambda$_264930994`(),
    )
}

/**
 * Session state machine, kept as a pure function of its inputs:
 * - Restoring → spinner while the stored session is resolved.
 * - SignedOut → onboarding intro, then auth; NeedsLogin → onboarding intro, then auth at the
 *   login step. Intro-seen is remembered locally.
 * - Closed → account-closed notice with a single continue action.
 * - SignedIn → the authenticated shell, or onboarding when not yet completed, with the
 *   reminder sheet on top.
 */
@Composable
fun LorleriaRootContent(
    session: SessionState,
    sync: SyncUiState,
    onboarding: OnboardingUiState,
    onAcknowledgeIssues: () -> Unit,
    onFinishOnboarding: () -> Unit,
    onFinishIntroBeforeAuth: () -> Unit,
    onContinueAfterClosed: () -> Unit,
    auth: @Composable (needsLogin: Boolean) -> Unit,
    reminderSheet: @Composable () -> Unit,
    screen: @Composable (NavHostController, NavBackStackEntry) -> Unit,
) {
    when (session) {
        // Restoring shows only a spinner, so nothing else appears until the stored session
        // resolves to one of the other states.
        SessionState.Restoring -> LoadingScreen()
        // Show the intro once (kept in saved state), then hand off to auth.
        SessionState.SignedOut -> IntroBeforeAuth(
            auth = { auth(false) },
            onDone = onFinishIntroBeforeAuth,
        )
        // Each branch calls IntroBeforeAuth at its own position in the composition, so SignedOut
        // and NeedsLogin keep separate introSeen flags. Moving to another branch discards that
        // flag.
        SessionState.NeedsLogin -> IntroBeforeAuth(
            auth = { auth(true) },
            onDone = onFinishIntroBeforeAuth,
        )
        // onContinueAfterClosed is wired to dismissClosed. This screen stays up until that call
        // moves the session to another state.
        SessionState.Closed -> AccountClosedScreen(onContinue = onContinueAfterClosed)
        is SessionState.SignedIn -> Box(
            modifier = Modifier.fillMaxSize(),
        ) {
            // SignedInShell and the reminder sheet share one full-size Box, and the sheet is
            // emitted second, so it draws above the shell.
            SignedInShell(
                sync = sync,
                onboarding = onboarding,
                onAcknowledgeIssues = onAcknowledgeIssues,
                onFinishOnboarding = onFinishOnboarding,
                screen = screen,
            )
            reminderSheet()
        }
    }
}

/**
 * Shows the onboarding intro once before auth. The seen flag is saved state, so it
 * survives recreation.
 */
@Composable
private fun IntroBeforeAuth(
    auth: @Composable () -> Unit,
    onDone: () -> Unit,
) {
    // rememberSaveable restores this flag after activity recreation. While it is false, the intro
    // blocks the auth flow.
    var introSeen by rememberSaveable { mutableStateOf(false) }
    if (introSeen) {
        auth()
    } else {
        // The flag is set before onDone runs, so auth appears at once even if onDone does not
        // change the session.
        OnboardingScreen(onDone = {
            introSeen = true
            onDone()
        })
    }
}

/**
 * Shown when the account is closed; offers only a continue action.
 */
@Composable
private fun AccountClosedScreen(onContinue: () -> Unit) {
    // The content is aligned to the top and centered horizontally, with Spacing.s6 padding on
    // every side.
    Column(
        modifier = Modifier.fillMaxSize().padding(Spacing.s6),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.account_closed_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(Spacing.s3))
        Text(
            text = stringResource(R.string.account_closed_body),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(Spacing.s6))
        LorleriaButton(
            text = stringResource(R.string.account_closed_action),
            onClick = onContinue,
        )
    }
}

@Composable
private fun LoadingScreen() {
    // Labeled so screen reader users don't land on a silent spinner.
    val loading = stringResource(R.string.common_loading)
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.semantics(mergeDescendants = false) {
                contentDescription = loading
            },
        )
    }
}

@Composable
fun SignedInShell(
    sync: SyncUiState,
    onboarding: OnboardingUiState,
    onAcknowledgeIssues: () -> Unit,
    onFinishOnboarding: () -> Unit,
    screen: @Composable (NavHostController, NavBackStackEntry) -> Unit,
) {
    // Plain remember does not survive recreation, so an open issues sheet closes after, for
    // example, a rotation. replayingIntro below uses rememberSaveable and is restored.
    var showIssues by remember { mutableStateOf(false) }
    // Replays the intro without resetting onboarding completion.
    var replayingIntro by rememberSaveable { mutableStateOf(false) }
    // While onboarding.show is true, the navigation host and its composition locals are not
    // composed at all. The intro fully replaces them until the onFinishOnboarding callback changes
    // the onboarding state.
    if (onboarding.show) {
        OnboardingScreen(onDone = onFinishOnboarding)
    } else {
        // The replay-intro and open-Plus actions are provided here so they only exist on the
        // authenticated shell.
        CompositionLocalProvider(
            LocalReplayIntro provides { replayingIntro = true },
            LocalOpenPlus provides { PlusRequests.open() },
        ) {
            // The onOpenIssues callback only sets showIssues, so the navigation host's sync action
            // opens the issues sheet. sync.status is passed straight through for display.
            LorleriaNavigation(
                syncStatus = sync.status,
                onOpenIssues = { showIssues = true },
                screen = screen,
            )
            if (showIssues) {
                // Acknowledge calls onAcknowledgeIssues and then closes the sheet. Dismiss only
                // closes it, so the issues stay unacknowledged.
                SyncIssuesSheet(
                    issues = sync.issues,
                    onAcknowledge = {
                        onAcknowledgeIssues()
                        showIssues = false
                    },
                    onDismiss = { showIssues = false },
                )
            }
        }
        // Replay the intro over the shell; finishing just dismisses the overlay.
        if (replayingIntro) {
            // The intro is emitted after the navigation block into the same parent Box, so it
            // covers the shell. Finishing it clears only the local flag and never calls
            // onFinishOnboarding.
            OnboardingScreen(onDone = { replayingIntro = false })
        }
    }
}
