/*
 * Each preference store is written through one instance and read back through a fresh one on the
 * same Context, so the tests show values reach storage rather than living only in an object. The
 * crash log store gets a fixed UTC clock so its recorded timestamp can be compared exactly, and
 * Robolectric supplies the Context.
 */
package ir.lorleria.app.core.prefs

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ir.lorleria.app.core.crash.CrashLogStore
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain application: these stores need only a Context, not the app's start-up.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoresTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `small preferences survive a new store`() = runBlocking {
        val day = LocalDate.of(2024, 10, 16)
        assertFalse(SharedPrefsRestartHintStore(context).hasSeenRestart(day))
        SharedPrefsRestartHintStore(context).markRestartSeen(day)
        assertTrue(SharedPrefsRestartHintStore(context).hasSeenRestart(day))
        // The restart hint is kept per day: marking one day leaves the next one unseen.
        assertFalse(SharedPrefsRestartHintStore(context).hasSeenRestart(day.plusDays(1)))

        // With nothing stored yet, the default reminder time reads as 09:00.
        assertEquals(LocalTime.of(9, 0), SharedPrefsReminderPreferenceStore(context).defaultTime.first())
        SharedPrefsReminderPreferenceStore(context).setDefaultTime(LocalTime.of(20, 45))
        assertEquals(LocalTime.of(20, 45), SharedPrefsReminderPreferenceStore(context).defaultTime.first())

        val onboarding = SharedPrefsOnboardingSeenStore(context)
        onboarding.markSeen()
        // stampPending is a plain property, and the fresh store below must still see it as set.
        onboarding.stampPending = true
        assertTrue(SharedPrefsOnboardingSeenStore(context).seen.first())
        assertTrue(SharedPrefsOnboardingSeenStore(context).stampPending)
    }

    @Test
    fun `crash logs keep the newest three with their frames`() {
        val store = CrashLogStore(context, Clock.fixed(Instant.parse("2024-10-16T08:00:00Z"), ZoneOffset.UTC))
        // Four crashes, each with a cause, are recorded, so the store has to drop one to stay at
        // three.
        repeat(4) { store.record(Thread.currentThread(), IllegalStateException("boom $it", RuntimeException("cause"))) }
        val crashes = store.list()
        assertEquals(3, crashes.size)
        val latest = store.latest()!!
        assertEquals(Instant.parse("2024-10-16T08:00:00Z"), latest.timestamp)
        assertEquals("java.lang.IllegalStateException", latest.exception)
        // The exception is built inside this test, so its top stack frame names this class.
        assertTrue(latest.frames.first().contains("StoresTest"))
        assertTrue(latest.text.contains("caused-by=java.lang.RuntimeException"))
    }
}
