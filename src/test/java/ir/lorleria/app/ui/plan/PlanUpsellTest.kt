/*
 * Checks that tapping the Plus button on PlanUpsellCard, shown with the plan-limit message, sends
 * a request through LocalOpenPlus to PlusRequests. The collector of PlusRequests.requests starts
 * before the content is set, and the test ends once it receives a request or fails after five
 * seconds.
 */
package ir.lorleria.app.ui.plan

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.ui.theme.LorleriaTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class PlanUpsellTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun `the upsell card of a plan-limit sync issue asks the navigation host for Plus`() {
        // Unconfined runs the coroutine at once up to its first suspension, so first() is already
        // collecting before the tap emits.
        val asked = CoroutineScope(Dispatchers.Unconfined).async { PlusRequests.requests.first() }
        rule.setContent {
            LorleriaTheme(darkTheme = false, motionEnabled = false) {
                // As the signed-in shell provides it and the sync-issues sheet shows the card.
                CompositionLocalProvider(LocalOpenPlus provides { PlusRequests.open() }) {
                    // planMessage maps the server code to a string resource; !! fails the test if
                    // it maps to nothing.
                    PlanUpsellCard(title = stringResource(R.string.plan_upsell_title), body = stringResource(planMessage("PLAN_LIMIT_REACHED")!!))
                }
            }
        }
        // The body must be the plan-limit message, which pins which resource the code maps to.
        rule.onNodeWithText(rule.activity.getString(R.string.plan_message_limit)).assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.plan_see_plus)).performClick()
        // withTimeout throws after five seconds if the tap never reached PlusRequests.
        runBlocking { withTimeout(5_000) { asked.await() } }
    }
}
