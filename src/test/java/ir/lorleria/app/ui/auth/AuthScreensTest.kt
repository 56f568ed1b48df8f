/*
 * Drives the AuthFlow composable and its AuthViewModel end to end through AuthHarness: typing a
 * phone number, asking for an SMS code, entering the code the backend recorded, and finishing
 * sign-up or password login. JUnit builds a new test instance per test, so each test gets its own
 * harness, server and database, and close() tears them down afterwards. Outcomes are checked on
 * the SessionManager state and on the backend's stored accounts as well as on the screen. Several
 * tests first create an account with signUp and signOut, so the screen meets a known number.
 */
package ir.lorleria.app.ui.auth

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.core.phone.IranianMobile
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.ui.auth.AuthHarness.Companion.PHONE
import java.time.Clock
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class AuthScreensTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = AuthHarness(rule)

    @After
    fun close() = h.close()

    private fun open(needsLogin: Boolean = false): AuthViewModel {
        // Registered with the harness's models so close() clears it; needsLogin is passed straight
        // to AuthFlow, and the expired-session test expects it to show the needs-login message.
        val viewModel = h.models.add(AuthViewModel(h.session, Clock.systemUTC()))
        h.show { AuthFlow(viewModel, needsLogin) }
        return viewModel
    }

    private fun askCode(phone: String = PHONE) {
        // Returns only when the code step shows the sent-to line with the number in display form,
        // so callers know a challenge was issued.
        h.type(R.string.auth_phone_label, phone)
        h.click(R.string.auth_phone_submit)
        h.node(R.string.auth_code_sent_to, IranianMobile.formatDisplay(phone))
    }

    /**
     * The default is evaluated at call time, so it reads the newest code, including one issued by
     * a resend.
     */
    private fun enterCode(code: String = h.backend.lastCode(PHONE)!!) {
        h.type(R.string.auth_code_label, code)
        h.click(R.string.auth_code_submit)
    }

    @Test
    fun `a known number signs in with the SMS code after changing the number and a resend`() {
        // The account exists before the screen runs, so this is a sign-in of a known number rather
        // than a sign-up.
        val userId = h.signUp()
        runBlocking { h.session.signOut() }
        val viewModel = open()
        // Another number first, so changing the number must bring back the phone step and the
        // second request replaces the first.
        askCode("09350000000")
        h.click(R.string.auth_code_change_phone)
        askCode()
        // The challenge of the real number's request; the resend must replace it with a different
        // non-null one before the code is entered.
        val first = viewModel.ui.value.challenge
        h.click(R.string.auth_code_resend)
        h.await { viewModel.ui.value.challenge.let { it != null && it != first } }
        enterCode()
        // Signing in again must land on the same user id that signUp returned.
        h.awaitState { it == SessionState.SignedIn(userId) }
    }

    @Test
    fun `a new number signs up with a name once the terms are accepted`() {
        open()
        askCode()
        enterCode()
        h.type(R.string.auth_signup_name_label, "سارا")
        // Submitting before accepting the terms must show the terms error instead of creating the
        // account.
        h.click(R.string.auth_signup_submit)
        h.node(R.string.auth_error_terms)
        // onNode requires a single toggleable node on screen, the terms control.
        rule.onNode(isToggleable()).performClick()
        h.click(R.string.auth_signup_submit)
        h.awaitState { it is SessionState.SignedIn }
        // The name typed on the screen is what the backend stored for the account.
        assertEquals("سارا", h.backend.store.account(PHONE)!!.name)
        // Signed out again, the same flow asks for the phone number, not the finished sign-up.
        runBlocking { h.session.signOut() }
        h.node(R.string.auth_phone_submit)
    }

    @Test
    fun `a password signs in, and a wrong one is refused`() {
        val userId = h.signUp()
        runBlocking { h.session.signOut() }
        // The password is written straight onto the backend's stored account before the screen
        // opens.
        h.backend.store.account(PHONE)!!.password = "secret-pass"
        open()
        // Stopping the main clock freezes the step transition so the screen can be checked 100 ms
        // into it; automatic advancing is switched back on before typing.
        rule.mainClock.autoAdvance = false
        h.click(R.string.auth_phone_password_mode)
        rule.mainClock.advanceTimeBy(100)
        // Mid-swap the outgoing copy still shows the phone step's own body under its header.
        rule.onAllNodesWithText(h.text(R.string.auth_phone_submit)).assertCountEquals(1)
        rule.mainClock.autoAdvance = true
        h.type(R.string.auth_phone_label, PHONE)
        h.type(R.string.auth_password_label, "wrong-pass")
        h.click(R.string.auth_password_submit)
        // A wrong password shows the invalid-credentials error, and the same fields are reused for
        // the retry.
        h.node(R.string.auth_error_invalid_credentials)
        h.type(R.string.auth_password_label, "secret-pass")
        h.click(R.string.auth_password_submit)
        h.awaitState { it == SessionState.SignedIn(userId) }
    }

    @Test
    fun `an expired session asks for login and signs the same account in again`() {
        val userId = h.signUp()
        h.session.onAuthenticationLost()
        // needsLogin is true only if onAuthenticationLost moved the session to NeedsLogin.
        open(needsLogin = h.session.state.value == SessionState.NeedsLogin)
        h.node(R.string.auth_needs_login)
        askCode()
        enterCode()
        h.awaitState { it == SessionState.SignedIn(userId) }
        // The settings row survives the re-login: current() still returns a value.
        assertNotNull(runBlocking { h.db.settingsDao().current() })
    }

    @Test
    fun `continuing from a closed account leaves it signed out`() {
        h.signUp()
        runBlocking { h.session.markAccountClosed() }
        // No screen here: the view model's sessionState is read directly, and dismissClosed must
        // move it from Closed to SignedOut at once, with no waiting.
        val viewModel = h.models.add(AuthViewModel(h.session, Clock.systemUTC()))
        assertEquals(SessionState.Closed, viewModel.sessionState.value)
        viewModel.dismissClosed()
        assertEquals(SessionState.SignedOut, viewModel.sessionState.value)
    }

    @Test
    fun `an invalid phone number is refused before any code is sent`() {
        val viewModel = open()
        // Four digits are too short for a mobile number; the error stays on the phone step and no
        // challenge is stored.
        h.type(R.string.auth_phone_label, "0912")
        h.click(R.string.auth_phone_submit)
        h.node(R.string.auth_error_phone)
        assertEquals(AuthStep.Phone, viewModel.ui.value.step)
        assertEquals(null, viewModel.ui.value.challenge)
    }

    @Test
    fun `a wrong code is refused and does not sign in`() {
        open()
        askCode()
        // Builds a code that always differs from the real one: add one, wrap at a million, pad to
        // six digits, so 123456 becomes 123457 and 999999 becomes 000000.
        enterCode("%06d".format((h.backend.lastCode(PHONE)!!.toInt() + 1) % 1_000_000))
        h.node(R.string.auth_error_otp_code)
        // The session stays SignedOut after the refused code.
        assertEquals(SessionState.SignedOut, h.session.state.value)
    }
}
