/*
 * Builds the app's real sign-in stack for Compose UI tests: a BackendStandIn server, a Room
 * database, NetworkModule clients pointed at that server through the lorleria.baseUrl system
 * property, and a SessionManager whose interceptor and authenticator also feed the MeApi client.
 * The constructor blocks until the session has left SessionState.Restoring, so each test starts
 * from a settled state. Tests then drive the session directly with signUp, or drive the screen
 * through show, type, click and node, which poll the compose rule for up to WAIT_MS before acting.
 * close() must run after each test to clear the view models, close the database, stop the server
 * and remove the property.
 */
package ir.lorleria.app.ui.auth

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import ir.lorleria.app.TestViewModels
import ir.lorleria.app.data.auth.AndroidKeystoreKeyProvider
import ir.lorleria.app.data.auth.KeystoreRefreshTokenStore
import ir.lorleria.app.data.auth.SessionManager
import ir.lorleria.app.data.auth.SessionPreferences
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.MeApi
import ir.lorleria.app.data.remote.NetworkModule
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.ui.theme.LorleriaTheme
import ir.lorleria.stubs.AndroidKeyStoreStandIn
import ir.lorleria.stubs.BackendStandIn
import ir.lorleria.stubs.BackendStore
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The rule type the harness drives: a compose rule hosting an empty ComponentActivity, which
 * show() fills with content.
 */
typealias AuthRule = AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>

/** A real SessionManager, wired as the app wires it, against the backend stand-in started here. */
class AuthHarness(private val rule: AuthRule) {
    val context: Context = ApplicationProvider.getApplicationContext()
    // resendAfterSeconds is zero here; the resend test taps resend straight after the code step
    // appears and then waits for a new challenge.
    val backend = BackendStandIn(BackendStore(resendAfterSeconds = 0)).start()
    val db = DatabaseModule.provideDatabase(context)
    // The session's background scope; SupervisorJob keeps one failed child from cancelling the
    // others, and its job is handed to models.clear in close().
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val session: SessionManager
    val meApi: MeApi

    init {
        // Installed before KeystoreRefreshTokenStore is built for the SessionManager below.
        AndroidKeyStoreStandIn.install()
        // Set before any NetworkModule client is built in this block and removed again in close(),
        // so it carries this harness's own server address.
        System.setProperty("lorleria.baseUrl", backend.baseUrl)
        val json = NetworkModule.provideJson()
        val headers = NetworkModule.provideNativeHeaders()
        val authApi = NetworkModule.provideAuthApi(NetworkModule.provideAuthRetrofit(NetworkModule.provideAuthHttpClient(headers), json))
        // meApi is passed as a lambda because it cannot exist yet: its client needs the auth
        // interceptor and token authenticator, and both are built from this session. The lambda
        // reads the field later, after the assignment below has run.
        session = SessionManager(
            authApi, { meApi }, KeystoreRefreshTokenStore(context, AndroidKeystoreKeyProvider()), SessionPreferences(context),
            db.settingsDao(), db.outboxDao(), db, Clock.systemUTC(), scope,
        )
        val client = NetworkModule.provideApiHttpClient(
            headers, NetworkModule.provideAuthInterceptor(session), NetworkModule.provideTokenAuthenticator(session),
        )
        meApi = NetworkModule.provideMeApi(NetworkModule.provideApiRetrofit(client, json))
        // first suspends until a state other than Restoring is emitted, so the constructor returns
        // only once the session has finished restoring from the database and preferences.
        runBlocking { session.state.first { it != SessionState.Restoring } }
    }

    val models = TestViewModels()

    fun close() {
        // View models are cleared with the session scope's job while the database and server are
        // still up; then the database is closed, the server stopped and the property removed.
        models.clear(scope.coroutineContext.job)
        db.close()
        backend.stop()
        System.clearProperty("lorleria.baseUrl")
    }

    /** Signs [phone] up through the session (code, name, terms) and returns the account id. */
    fun signUp(phone: String = PHONE): String = runBlocking {
        // Uses OtpPurpose.LOGIN even for a new number; the cast throws and fails the test if the
        // request did not succeed.
        val challenge = (session.requestOtp(phone, OtpPurpose.LOGIN) as ApiResult.Success).value
        // The code is read from what the backend recorded for this phone; !! fails the test when
        // none was sent.
        session.verifyOtp(challenge.challengeId, backend.lastCode(phone)!!)
        // Finishes the new account with a name and accepted terms; the state read next must be
        // SignedIn or the cast fails.
        session.completeSignup("سارا", acceptTerms = true)
        (session.state.value as SessionState.SignedIn).userId
    }

    /** Waits for [condition], letting the main thread run the view models' coroutines meanwhile. */
    fun await(condition: () -> Boolean) = rule.waitUntil(WAIT_MS) { rule.waitForIdle(); condition() }

    // Same polling as await, re-reading session.state.value on each pass rather than suspending on
    // the flow.
    fun awaitState(check: (SessionState) -> Boolean) = await { check(session.state.value) }

    // Formats the string resource with args, so tests match the exact text built from the same
    // resource.
    fun text(id: Int, vararg args: Any): String = context.getString(id, *args)

    // Light theme with motion off keeps layouts and transitions steady for node lookups.
    fun show(content: @Composable () -> Unit) = rule.setContent { LorleriaTheme(darkTheme = false, motionEnabled = false) { content() } }

    fun node(id: Int, vararg args: Any): SemanticsNodeInteraction {
        val wanted = text(id, *args)
        // Waits until at least one node shows the text; onNode then needs exactly one match once
        // the interaction is used, so duplicated text fails the test there.
        rule.waitUntil(WAIT_MS) { rule.onAllNodes(hasText(wanted)).fetchSemanticsNodes().isNotEmpty() }
        return rule.onNode(hasText(wanted))
    }

    fun click(id: Int, vararg args: Any) {
        // Text plus a click action skips plain labels with the same wording; scrolling first
        // brings buttons below the fold into view before the click.
        val wanted = hasText(text(id, *args)) and hasClickAction()
        rule.waitUntil(WAIT_MS) { rule.onAllNodes(wanted).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(wanted).performScrollTo().performClick()
    }

    /** Sets the text of the field labelled [label]. */
    fun type(label: Int, value: String) {
        // An editable node whose merged text includes the label; performTextReplacement swaps the
        // whole content rather than appending.
        val field = hasSetTextAction() and hasText(text(label))
        rule.waitUntil(WAIT_MS) { rule.onAllNodes(field).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(field).performTextReplacement(value)
    }

    companion object {
        const val PHONE = "09121234567"
        /**
         * Twenty seconds for each wait, shared by every polling helper here.
         */
        const val WAIT_MS = 20_000L
    }
}
