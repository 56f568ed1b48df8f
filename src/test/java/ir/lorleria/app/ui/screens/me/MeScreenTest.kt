/*
 * Drives the Me tab through MeHarness and reads outcomes from several places: the backend's
 * account record, stored settings, session state and the recorded openers. The helpers chain
 * multi-step dialogs. claimPhone and closeBySms both end in enterCode, which submits the last code
 * the backend issued or one derived from it. Tests that touch WorkManager or the activity use
 * Robolectric shadows or a WorkManager delegate. The delegate is cleared again before the test
 * goes on.
 */
package ir.lorleria.app.ui.screens.me

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import ir.lorleria.app.R
import ir.lorleria.app.core.format.PersianDigits
import ir.lorleria.app.core.phone.IranianMobile
import ir.lorleria.app.core.sound.CompletionSound
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.sync.WorkSyncScheduler
import ir.lorleria.app.ui.auth.AuthHarness.Companion.PHONE
import ir.lorleria.stubs.Account
import ir.lorleria.stubs.Payment
import java.io.ByteArrayOutputStream
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Me tab over its real view model, repositories and session, against the backend stand-in. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class MeScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = MeHarness(rule)
    private val a = h.auth
    /**
     * A getter, so each read fetches the backend record again. It is null when no account holds
     * the phone number.
     */
    private val account get() = a.backend.store.account(PHONE)

    @After
    fun close() = h.close()

    private fun open() = h.show { MeScreen(viewModel = h.viewModel) }

    /** Enters the code sent to [phone], or a wrong one. */
    private fun enterCode(phone: String = PHONE, wrong: Boolean = false) {
        a.node(R.string.auth_code_label)
        // The !! fails the test if no code was sent to that number.
        val code = a.backend.lastCode(phone)!!
        // The wrong code is (code + 1) mod 1,000,000, padded to six digits: "123456" becomes
        // "123457" and "999999" becomes "000000", so it never equals the real code.
        a.type(R.string.auth_code_label, if (wrong) "%06d".format((code.toInt() + 1) % 1_000_000) else code)
        h.click(R.string.auth_code_submit)
    }

    /** Asks to move the account to [phone] and enters the code sent there (or a wrong one). */
    private fun claimPhone(phone: String, wrong: Boolean = false) {
        h.click(R.string.me_phone_title)
        a.type(R.string.me_phone_new_label, phone)
        h.click(R.string.me_phone_send_code)
        enterCode(phone, wrong)
    }

    /** Types the confirmation word and closes the account with the SMS code. */
    private fun closeBySms() {
        h.click(R.string.me_close_account)
        // Types the same string that labels the field, which is the word the dialog accepts.
        a.type(R.string.me_close_type_word, a.text(R.string.me_close_type_word))
        h.click(R.string.me_close_continue)
        h.click(R.string.me_deactivate_by_sms)
        enterCode()
    }

    @Test
    fun `the plan shows free, refreshes to plus and leads to Plus`() {
        open()
        a.node(R.string.plan_free)
        // Marks a paid payment directly on the backend record, so only the refresh below can bring
        // the Plus plan to the screen.
        account!!.payments += Payment("p1", "plus-3", 3, 1, Instant.now()).apply { status = "paid"; paidAt = Instant.now() }
        rule.onNodeWithContentDescription(a.text(R.string.plan_refresh)).performClick()
        a.node(R.string.plan_plus)
        h.click(R.string.plan_renew)
        // Only the Plus opener fired.
        assertEquals(listOf("plus"), h.opened)
    }

    @Test
    fun `a new phone number is claimed with the code sent to it`() {
        open()
        claimPhone("09351112233")
        a.node(R.string.me_phone_changed)
        a.node(R.string.me_phone_row, IranianMobile.formatDisplay("09351112233"))
        // Stored in +98 international form, not in the 0-prefixed form that was typed.
        assertEquals("+989351112233", h.stored().phone)
    }

    @Test
    fun `a wrong code does not change the phone number`() {
        open()
        claimPhone("09351112233", wrong = true)
        a.node(R.string.auth_error_otp_code)
        // The stored phone is still the sign-up number.
        assertEquals("+989121234567", h.stored().phone)
    }

    @Test
    fun `a refusal after the SMS proof is shown on the code step, for a taken number and for a close`() {
        // Another account already holds the target number, so the claim is refused after the code
        // is accepted.
        a.backend.store.accounts["other"] = Account("other", "+989351112233", Instant.now())
        open()
        claimPhone("09351112233")
        a.node(R.string.auth_error_phone_taken)
        assertEquals("+989121234567", h.stored().phone)
        // Leaves the phone dialog before starting the close flow.
        h.click(R.string.common_cancel)
        val mine = account!!.apply { phone = "+989350000000" } // changed on another device: the proof no longer fits
        closeBySms()
        a.node(R.string.auth_error_otp_challenge)
        // The record captured before the close attempt is checked, and it must still be open.
        assertEquals(false, mine.closed)
    }

    @Test
    fun `the password is set after an SMS proof, refusing a mismatched repeat`() {
        open()
        h.click(R.string.me_change_password)
        h.click(R.string.me_password_by_sms)
        enterCode()
        a.type(R.string.me_password_new, "long-secret")
        // Differs from the password only by the case of the last letter, so the mismatch check
        // must be case-sensitive.
        a.type(R.string.me_password_confirm, "long-secreT")
        h.click(R.string.me_password_submit)
        a.node(R.string.auth_error_password_mismatch)
        a.type(R.string.me_password_confirm, "long-secret")
        h.click(R.string.me_password_submit)
        a.node(R.string.me_password_changed)
        assertEquals("long-secret", account!!.password)
    }

    @Test
    fun `account info and the sync row count the unsynced changes, and sync now asks for a sync`() {
        // WorkManager.getInstance needs an initialised instance, and the delegate provides one for
        // this test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(a.context, Configuration.Builder().build()))
        // This single settings change is the one unsynced change that the rows count.
        runBlocking { h.settings.setWeekStart(0) }
        open()
        a.node(R.string.me_sync_pending, PersianDigits.digits(1))
        h.click(R.string.me_sync_now)
        a.node(R.string.me_sync_requested)
        // Sync now must have enqueued unique work under the scheduler's work name.
        assertTrue(WorkManager.getInstance(a.context).getWorkInfosForUniqueWork(WorkSyncScheduler.WORK_NAME).get().isNotEmpty())
        // Cleared here because the delegate is static and would otherwise outlive the test.
        WorkManagerImpl.setDelegate(null)
        h.click(R.string.me_account_open_label)
        a.node(R.string.me_account_pending)
        // The account page also shows the pending count of one.
        rule.onNodeWithText(PersianDigits.digits(1)).assertExists()
    }

    @Test
    fun `the export is written to the file the user picks`() {
        val uri = Uri.parse("content://test/export.json")
        val out = ByteArrayOutputStream()
        // Robolectric's ContentResolver shadow sends writes to this uri into out.
        shadowOf(a.context.contentResolver).registerOutputStream(uri, out)
        open()
        h.click(R.string.me_export)
        val activity = shadowOf(rule.activity)
        // Peeking does not consume the started activity; the next line takes it.
        a.await { activity.peekNextStartedActivityForResult() != null }
        val asked = activity.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, asked.action)
        // Returns the chosen uri as RESULT_OK, which is what a document picker sends back.
        activity.receiveResult(asked, Activity.RESULT_OK, Intent().setData(uri))
        a.node(R.string.me_export_saved)
        // The written export must contain a "tasks" key.
        assertTrue(out.toString(Charsets.UTF_8).contains("\"tasks\""))
    }

    @Test
    fun `the support report is previewed and shared as the same text`() {
        open()
        h.click(R.string.me_support_report)
        h.click(R.string.support_report_share)
        // The share goes through a chooser, so the real share intent sits inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val text = sent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text must be shown in the preview exactly as sent.
        rule.onNodeWithText(text).assertExists()
        assertTrue(text.startsWith(a.text(R.string.support_report_title)))
    }

    @Test
    fun `feedback is refused when empty and sent when written`() {
        open()
        h.click(R.string.me_feedback_title)
        h.click(R.string.me_feedback_submit)
        a.node(R.string.me_feedback_empty)
        a.type(R.string.me_feedback, "عالی است")
        h.click(R.string.me_feedback_submit)
        a.node(R.string.me_feedback_sent)
        assertEquals(listOf("عالی است"), account!!.feedback)
    }

    @Test
    fun `a completion sound is chosen`() {
        open()
        h.click(R.string.me_sounds)
        h.click(R.string.me_sound_chime)
        // Waits for the player's sound state to change, since the choice is applied
        // asynchronously.
        a.await { h.ticks.sound.value == CompletionSound.Chime }
    }

    @Test
    fun `settings, reminders and the intro open from the app rows`() {
        open()
        listOf(R.string.me_settings, R.string.me_reminders, R.string.me_intro).forEach { h.click(it) }
        // The openers are recorded in the same order as the rows were clicked.
        assertEquals(listOf("settings", "reminders", "intro"), h.opened)
    }

    @Test
    fun `signing out warns about unsynced changes and clears the device`() {
        runBlocking { h.settings.setWeekStart(0) }
        open()
        h.click(R.string.me_sign_out)
        // The warning counts the one unsynced settings change made above.
        a.node(R.string.me_logout_unsynced, PersianDigits.digits(1))
        h.click(R.string.me_logout_force)
        a.awaitState { it == SessionState.SignedOut }
        // The settings row is gone from the device after a forced sign-out.
        assertEquals(null, runBlocking { a.db.settingsDao().current() })
    }

    @Test
    fun `signing out everywhere ends the account's sessions`() {
        open()
        h.click(R.string.me_sign_out_all)
        a.node(R.string.me_logout_note)
        h.click(R.string.me_logout_all_confirm)
        a.awaitState { it == SessionState.SignedOut }
    }

    @Test
    fun `the account is closed after the typed word and an SMS proof`() {
        open()
        closeBySms()
        a.awaitState { it == SessionState.Closed }
        // The check passes whether the account is marked closed or has been removed entirely.
        assertTrue(account?.closed ?: true)
    }

    @Test
    fun `a wrong typed word keeps the account open`() {
        open()
        h.click(R.string.me_close_account)
        a.type(R.string.me_close_type_word, "بسته")
        // With a different word typed, continue stays disabled, so the close cannot proceed.
        rule.onNode(hasText(a.text(R.string.me_close_continue)) and hasClickAction()).assertIsNotEnabled()
    }
}
