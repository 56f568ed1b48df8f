/*
 * Drives each control on the settings screen through MeHarness's real MeViewModel. After every
 * change it waits until the stored settings or the reminder store hold the new value before
 * touching the next control, so a later write cannot be mistaken for an earlier one.
 */
package ir.lorleria.app.ui.screens.settings

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.domain.model.ThemePreference
import ir.lorleria.app.ui.screens.me.MeHarness
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The settings screen writes through the real MeViewModel into the settings and the reminder store. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "h800dp")
class SettingsScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = MeHarness(rule)
    private val a = h.auth

    @After
    fun close() = h.close()

    @Test
    fun `theme, time zone, week start, weekend days and the default reminder time are saved`() {
        var backs = 0
        // Counts onBack calls; the back control at the end must fire it exactly once.
        h.show { SettingsScreen(onBack = { backs++ }, viewModel = h.viewModel) }
        h.click(R.string.theme_dark)
        a.await { h.stored().theme == ThemePreference.DARK }
        // Filters the zone list by typing, then picks the clickable Asia/Kabul row rather than any
        // other node with that text.
        a.type(R.string.me_timezone_search, "kabul")
        rule.onNode(hasText("Asia/Kabul") and hasClickAction()).performScrollTo().performClick()
        a.await { h.stored().timezone == "Asia/Kabul" }
        // Week start first, then the weekend strip: both show the short day names, so no label is cut off.
        rule.onAllNodes(hasText("د") and hasClickAction())[0].performScrollTo().performClick()
        a.await { h.stored().weekStartsOn == 1 }
        // Index 1 skips the same letter in the week-start row, which comes first on the screen.
        rule.onAllNodes(hasText("پ") and hasClickAction())[1].performScrollTo().performClick()
        a.await { h.stored().weekendDays == setOf(4, 5) }
        h.pickHour("۰۹:۰۰", 10)
        a.await { runBlocking { h.reminders.defaultTime.first() } == LocalTime.of(10, 0) }
        rule.onNodeWithContentDescription(a.text(R.string.common_back)).performScrollTo().performClick()
        assertEquals(1, backs)
    }
}
