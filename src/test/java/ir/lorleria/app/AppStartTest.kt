package ir.lorleria.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.ui.navigation.LorleriaDestination
import ir.lorleria.stubs.AndroidKeyStoreStandIn
import ir.lorleria.stubs.BackendStandIn
import ir.lorleria.stubs.BackendStore
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The whole app, as the manifest starts it (LorleriaApp, then MainActivity), against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * Polls the tree until at least one node matches; waitUntil throws after WAIT_MS, which fails
     * the test.
     */
    private fun await(matcher: SemanticsMatcher) =
        rule.waitUntil(WAIT_MS) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `signed out, the app starts on the intro`() {
        assertTrue(rule.activity.application is LorleriaApp)
        await(hasText(text(R.string.onboarding_title)))
        await(hasText(text(R.string.onboarding_skip)))
    }

    @Test
    fun `signed in, each tab opens and shows its title`() {
        val session = (rule.activity.application as LorleriaApp).sessionManager
        runBlocking {
            val challenge = (session.requestOtp(PHONE, OtpPurpose.LOGIN) as ApiResult.Success).value
            session.verifyOtp(challenge.challengeId, backend.lastCode(PHONE)!!)
            session.completeSignup("سارا", acceptTerms = true)
        }
        // A new account sees the first-run intro first.
        await(hasText(text(R.string.onboarding_skip)))
        // A new account first sees the intro, so it has to be skipped before the tab bar can be
        // reached.
        rule.onAllNodes(hasText(text(R.string.onboarding_skip))).onFirst().performClick()
        // The match is limited to tab-role nodes, so a screen title that shares a tab's label is
        // never clicked by mistake.
        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
        val titles = mapOf(
            LorleriaDestination.Inbox to R.string.inbox_title,
            LorleriaDestination.Lists to R.string.lists_title,
            LorleriaDestination.Archive to R.string.archive_title,
            LorleriaDestination.Me to R.string.me_title,
            LorleriaDestination.Today to R.string.today_title,
        )
        // mapOf keeps its insertion order, so the tabs are visited from Inbox through Today.
        titles.forEach { (destination, title) ->
            await(tab and hasText(text(destination.label)))
            rule.onAllNodes(tab and hasText(text(destination.label))).onFirst().performClick()
            // The title has to show on a node that is not the tab itself, since the label alone
            // would already match the tab.
            await(hasText(text(title)) and !tab)
        }
    }

    companion object {
        private const val WAIT_MS = 10_000L
        private const val PHONE = "09121234567"
        private lateinit var backend: BackendStandIn

        // Before Robolectric creates the app: its injection builds the Retrofits on this base URL.
        @BeforeClass @JvmStatic
        fun startBackend() {
            AndroidKeyStoreStandIn.install()
            backend = BackendStandIn(BackendStore(resendAfterSeconds = 0)).start()
            System.setProperty("lorleria.baseUrl", backend.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            backend.stop()
            // Clearing the property lets a later class in the same JVM, such as AppRunner, start
            // its own backend instead of using this stopped one.
            System.clearProperty("lorleria.baseUrl")
        }
    }
}
