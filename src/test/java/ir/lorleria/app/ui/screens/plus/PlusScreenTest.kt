package ir.lorleria.app.ui.screens.plus

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.core.format.DateStyle
import ir.lorleria.app.core.format.JalaliLabels
import ir.lorleria.app.core.format.PersianDateFormatter
import ir.lorleria.app.data.remote.NetworkModule
import ir.lorleria.app.data.repository.BillingRepository
import ir.lorleria.app.data.repository.PlanRepository
import ir.lorleria.app.ui.auth.AuthHarness
import ir.lorleria.app.ui.auth.AuthHarness.Companion.PHONE
import ir.lorleria.stubs.Payment
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Plus screen over the real PlusViewModel and repositories, against the backend stand-in (billing: unpaid). */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PlusScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val a = AuthHarness(rule)
    /**
     * Read afresh on each access, so assertions see payments the backend added after the screen
     * opened.
     */
    private val account get() = a.backend.store.account(PHONE)!!

    init {
        // JUnit builds a new instance for each test, so every test signs up once before open()
        // builds clients over a.session.
        a.signUp()
    }

    @After
    fun close() = a.close()

    private fun open(): PlusViewModel {
        val clock = Clock.systemUTC()
        // The client carries the session's auth interceptor and token authenticator, so billing
        // calls go out as the signed-up user.
        val client = NetworkModule.provideApiHttpClient(
            NetworkModule.provideNativeHeaders(), NetworkModule.provideAuthInterceptor(a.session), NetworkModule.provideTokenAuthenticator(a.session),
        )
        val billing = BillingRepository(NetworkModule.provideBillingApi(NetworkModule.provideApiRetrofit(client, NetworkModule.provideJson())))
        val viewModel = a.models.add(PlusViewModel(billing, PlanRepository(a.meApi, a.db.planStateDao(), clock), clock))
        a.show { PlusScreen(onBack = {}, viewModel = viewModel) }
        return viewModel
    }

    /** Picks the plan labelled [plan] and pays; returns the page the app opened. */
    private fun payFor(plan: Int): Intent {
        a.click(plan)
        a.click(R.string.plus_pay)
        var page: Intent? = null
        // nextStartedActivity hands each started intent out only once, so the first non-null one
        // is kept rather than polled away on a later pass.
        a.await { page = page ?: shadowOf(rule.activity).nextStartedActivity; page != null }
        return page!!
    }

    /** Stops the backend, runs [whileDown], then starts it again on the same port. */
    private fun offline(whileDown: () -> Unit) {
        val port = a.backend.port
        a.backend.stop()
        whileDown()
        // Reusing the saved port lets the client built during whileDown reach the backend once it
        // is running again.
        a.backend.start(port)
    }

    @Test
    fun `a free account sees its status, what Plus adds and no payments`() {
        open()
        a.node(R.string.plus_status_free)
        a.node(R.string.plus_status_free_hint)
        a.node(R.string.plus_feature_lists)
        a.node(R.string.plus_payments_empty)
    }

    @Test
    fun `picking a plan moves the checkout to it`() {
        open()
        a.node(R.string.plus_checkout_duration, a.text(R.string.plus_months_1))
        a.click(R.string.plus_months_12)
        // Requires a click action, so the selection check lands on the plan option itself.
        rule.onNode(hasText(a.text(R.string.plus_months_12)) and hasClickAction()).assertIsSelected()
        a.node(R.string.plus_checkout_duration, a.text(R.string.plus_months_12))
        val labels = JalaliLabels(a.context.resources.getStringArray(R.array.jalali_months).toList(), a.context.resources.getStringArray(R.array.jalali_weekdays).toList())
        val formatter = PersianDateFormatter(labels)
        // The expected end date is today in the formatter's zone plus twelve months, in the Long
        // style built from the app's month and weekday arrays.
        a.node(R.string.plus_checkout_until, formatter.format(LocalDate.now(formatter.zone).plusMonths(12), DateStyle.Long))
    }

    @Test
    fun `checkout opens the payment page in the browser and leaves the payment pending`() {
        open()
        val page = payFor(R.string.plus_months_3)
        val payment = account.payments.single()
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("${a.backend.store.origin}/pay/${payment.id}", page.dataString)
        assertEquals("plus_3m" to "pending", payment.planCode to payment.status)
    }

    @Test
    fun `checking an unpaid payment says pending and the plan stays free`() {
        open()
        payFor(R.string.plus_months_1)
        a.click(R.string.plus_check_status)
        a.node(R.string.plus_outcome_pending_title)
        // Checking an unpaid payment must not change the plan status shown at the top.
        a.node(R.string.plus_status_free)
    }

    @Test
    fun `a payment the test marks paid turns the plan to Plus`() {
        open()
        payFor(R.string.plus_months_12)
        a.node(R.string.plus_payment_status_pending) // the checkout's own reload is done
        account.payments.last().apply { status = "paid"; paidAt = Instant.now() }
        a.click(R.string.plus_check_status)
        a.node(R.string.plus_outcome_paid_title)
        a.node(R.string.plus_status_plus)
        a.node(R.string.plus_payment_status_paid)
    }

    @Test
    fun `the history shows each payment's plan, status and reference`() {
        // Seeded before open(), so the first payments load already contains this failed row with
        // its reference.
        account.payments += Payment("p1", "plus_12m", 12, 449_000, Instant.now()).apply { status = "failed"; ref = "R-77" }
        open()
        a.node(R.string.plus_payment_plan, a.text(R.string.plus_months_12))
        a.node(R.string.plus_payment_status_failed)
        a.node(R.string.plus_payment_ref, "R-77")
    }

    @Test
    fun `a failed load is retried`() {
        offline {
            open()
            a.node(R.string.plus_catalog_failed)
            a.node(R.string.plus_payments_failed)
        }
        // Clicks the first retry button once the backend is back, then expects both the plan
        // catalog and the empty payment history to load.
        rule.onAllNodes(hasText(a.text(R.string.plus_retry)) and hasClickAction())[0].performScrollTo().performClick()
        a.node(R.string.plus_months_3)
        a.node(R.string.plus_payments_empty)
    }

    @Test
    fun `checkout without a chosen plan starts nothing`() {
        // Assigned inside offline, so lateinit lets it be declared outside the block.
        lateinit var viewModel: PlusViewModel
        offline {
            viewModel = open()
            a.node(R.string.plus_catalog_failed)
        }
        // With the catalog failed there is no plan to pick and no pay button, so checkout is
        // called on the view model directly.
        assertTrue(rule.onAllNodes(hasText(a.text(R.string.plus_pay))).fetchSemanticsNodes().isEmpty())
        viewModel.checkout()
        rule.waitForIdle()
        // Expects checkout to return without starting anything: no longer checking out, no payment
        // stored and no browser intent.
        assertEquals(false, viewModel.state.value.checkingOut)
        assertTrue(account.payments.isEmpty())
        assertNull(shadowOf(rule.activity).nextStartedActivity)
    }
}
