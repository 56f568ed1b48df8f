/*
 * Checks the reminders screen over MeHarness on a tall h800dp screen. With the app's notifications
 * turned off through the shadow NotificationManager, the screen must warn about it and open the
 * system's app-notification settings. Changing the hour picker must reach the reminder preference
 * store.
 */
package ir.lorleria.app.ui.screens.reminders

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.app.R
import ir.lorleria.app.ui.screens.me.MeHarness
import java.time.LocalTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The reminders screen: the system-settings health check and the default reminder time. */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class, qualifiers = "h800dp")
class RemindersScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val h = MeHarness(rule)
    private val a = h.auth

    @After
    fun close() = h.close()

    @Test
    fun `blocked notifications are shown with a way to fix them, and the default time is saved`() {
        // Turns notifications off before the screen is composed, so its first check already sees
        // them blocked.
        shadowOf(a.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        h.show { RemindersScreen(onBack = {}, viewModel = h.viewModel) }
        a.node(R.string.reminder_guide_notifications_off)
        h.click(R.string.reminder_guide_notifications_action)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(rule.activity).nextStartedActivity.action)
        // Picks hour 10 on the picker labelled ۰۹:۰۰, then polls the store until its default time
        // reads 10:00.
        h.pickHour("۰۹:۰۰", 10)
        a.await { runBlocking { h.reminders.defaultTime.first() } == LocalTime.of(10, 0) }
    }
}
