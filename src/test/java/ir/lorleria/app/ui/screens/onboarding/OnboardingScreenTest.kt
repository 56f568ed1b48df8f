package ir.lorleria.app.ui.screens.onboarding

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.prefs.SharedPrefsOnboardingSeenStore
import ir.lorleria.app.data.repository.OnboardingRepository
import ir.lorleria.app.data.repository.SettingsRepository
import ir.lorleria.app.data.repository.SyncSignal
import ir.lorleria.app.ui.auth.AuthHarness
import ir.lorleria.app.ui.auth.AuthHarness.Companion.PHONE
import java.time.Clock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class OnboardingScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = AuthHarness(rule)
    private val seen = SharedPrefsOnboardingSeenStore(h.context)
    /**
     * Registered with h.models so close can clear it. Its SettingsRepository runs on the system
     * clock over the harness database.
     */
    private val viewModel = h.models.add(OnboardingViewModel(
        OnboardingRepository(h.meApi, SettingsRepository(h.db, h.db.settingsDao(), h.db.outboxDao(), Clock.systemUTC(), SyncSignal()), seen),
        h.session,
    ))

    @After
    fun close() = h.close()

    /**
     * Finds the progress label for page n of five, with both numbers written in Persian digits.
     */
    private fun page(n: Int) = h.node(R.string.onboarding_progress, PersianDigits.digits(n), PersianDigits.digits(5))

    @Test
    fun `before sign-in the intro pages on and back, and Start finishes it on this device`() {
        var done = 0
        h.show { OnboardingScreen(onDone = { done++; viewModel.finishLocally() }) }
        page(1)
        h.node(R.string.onboarding_next).performClick()
        page(2)
        h.node(R.string.onboarding_previous).performClick()
        page(1)
        // From page 1, four Next clicks reach page 5, where Start is offered.
        repeat(4) { h.node(R.string.onboarding_next).performClick() }
        page(5)
        h.node(R.string.onboarding_start).performClick()
        assertEquals(1, done)
        assertTrue(runBlocking { seen.seen.first() })
        // Expects the local flag to be set and no account stamp left pending, since no one is
        // signed in.
        assertFalse(seen.stampPending)
    }

    @Test
    fun `after sign-up the intro shows until skipped, which stamps the account`() {
        h.signUp()
        h.show {
            val state by viewModel.state.collectAsStateWithLifecycle()
            // Composes the screen only while state.show holds, so the screen disappearing is how
            // the test sees the view model finish.
            if (state.show) OnboardingScreen(onDone = viewModel::finish)
        }
        h.node(R.string.onboarding_next).performClick()
        h.node(R.string.onboarding_skip).performClick()
        h.await { rule.onAllNodes(hasText(h.text(R.string.onboarding_skip))).fetchSemanticsNodes().isEmpty() }
        h.await { synchronized(h.backend.store) { h.backend.store.account(PHONE)!!.settings["onboardingSeenAt"] != JsonNull } }
    }
}
