package ir.lorleria.app

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import ir.lorleria.stubs.AndroidKeyStoreStandIn
import ir.lorleria.stubs.BackendStandIn
import java.io.File
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Not a test: starts the real app (LorleriaApp, then MainActivity) under Robolectric and plays the
 * user's part from the steps file named by -Dsteps (see README, "Start"). After each step it prints
 * the texts on screen, the activities the app started and the posted notifications.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppRunner {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<LorleriaApp>()
    private val notifications = app.getSystemService(NotificationManager::class.java)!!
    private lateinit var activity: ActivityController<MainActivity>

    @Test
    fun run() {
        val steps = File(System.getProperty("steps") ?: error("-Dsteps=<steps file> is missing")).absoluteFile
        goOnline()
        // As on a device, the app runs in its default process (else WorkManager schedules no work here).
        app.applicationInfo.processName = android.app.Application.getProcessName()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle(10)
        show()
        steps.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            println("> $line")
            try {
                step(line.substringBefore(' '), line.substringAfter(' ', "").trim(), steps)
            } finally {
                settle(5)
                show()
            }
        }
    }

    private fun step(command: String, arg: String, steps: File) = when (command) {
        "tap" -> find(hasText(arg) or hasContentDescription(arg)).apply { runCatching { performScrollTo() } }.performClick()
        "type" -> type(arg.substringBefore("=", "").trim(), arg.substringAfter("=").trim().replace(Regex("\\{sms:(\\S+)\\}")) { backend!!.lastCode(it.groupValues[1])!! })
        "back" -> Espresso.pressBackUnconditionally()
        "wait" -> settle(arg.toInt() * 10)
        "alarms" -> fireDueAlarms()
        "notification" -> notifications.activeNotifications.last { arg in describe(it.notification) }.let {
            open(it.notification.contentIntent)
            if (it.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) notifications.cancel(it.tag, it.id)
        }
        "action" -> open(notifications.activeNotifications.flatMap { it.notification.actions.orEmpty().toList() }.last { it.title == arg }.actionIntent)
        "screenshot" -> screenshot(File(steps.parentFile, arg))
        else -> error("unknown step: $command")
    }

    /**
     * A clickable match first (a button's merged text; the last one, as sheets and dialogs are the later
     * roots), else any match, merged or not (a tap lands on its parent).
     */
    private fun find(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        val clickable = rule.onAllNodes(matcher and hasClickAction())
        return if (clickable.fetchSemanticsNodes().isNotEmpty()) clickable.onLast() else rule.onAllNodes(matcher, useUnmergedTree = true).onFirst()
    }

    /** Into the field labelled [label], or the focused field when no label is given. */
    private fun type(label: String, value: String) {
        val exact = rule.onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty()
        find(hasSetTextAction() and if (label.isEmpty()) isFocused() else hasText(label, substring = !exact)).performTextReplacement(value)
    }

    /** The device has a working network (Robolectric's default one lacks internet). */
    private fun goOnline() {
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // What a default request asks for (WorkManager's CONNECTED constraint): not restricted, trusted, not a VPN.
        android.net.NetworkRequest.Builder().build().capabilities.forEach { shadowOf(capabilities).addCapability(it) }
        shadowOf(manager).setNetworkCapabilities(network, capabilities)
        shadowOf(manager).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    }

    private fun fireDueAlarms() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.scheduledAlarms.filter {
            val rtc = it.type == AlarmManager.RTC || it.type == AlarmManager.RTC_WAKEUP
            it.triggerAtMs <= if (rtc) System.currentTimeMillis() else SystemClock.elapsedRealtime()
        }.forEach { alarms.fireAlarm(it) }
    }

    /** A tapped activity intent reaches the running MainActivity (single top), as on a device. */
    private fun open(intent: PendingIntent) {
        val shadow = shadowOf(intent)
        when {
            !shadow.isActivityIntent -> intent.send()
            activity.get().isFinishing -> activity = Robolectric.buildActivity(MainActivity::class.java, shadow.savedIntent).setup()
            else -> activity.newIntent(shadow.savedIntent)
        }
    }

    /** Draws every window into one PNG: the activity, then dialogs and sheets, dimming behind those that ask for it. */
    @Suppress("UNCHECKED_CAST")
    private fun screenshot(file: File) {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val windows = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        val screen = Bitmap.createBitmap(windows[0].width, windows[0].height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screen)
        windows.filter { it.isShown }.forEach { window ->
            val params = window.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            val at = IntArray(2).also { window.getLocationOnScreen(it) }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            window.draw(canvas)
            canvas.restore()
        }
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Lets background work (network, WorkManager) land while the main looper's and Compose's clocks move on. */
    private fun settle(tenths: Int) = repeat(tenths) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        rule.mainClock.advanceTimeBy(100)
        // Robolectric calls back no network callback registered later (WorkManager's constraint tracker): as a device does.
        val manager = app.getSystemService(ConnectivityManager::class.java)!!
        val network = manager.activeNetwork!!
        shadowOf(manager).networkCallbacks.forEach {
            it.onCapabilitiesChanged(network, manager.getNetworkCapabilities(network)!!)
            it.onBlockedStatusChanged(network, false)
        }
    }

    private fun describe(n: Notification) =
        listOfNotNull(n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT)).joinToString(" - ")

    private fun show() {
        rule.waitForIdle()
        val nodes = runCatching { rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes() }
        nodes.getOrElse { listOf() }.forEach { node ->
            val c = node.config
            val texts = c.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" }) +
                c.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "($it)" }
            texts.filter { it.isNotBlank() }.forEach { println("  $it") }
        }
        // What the app asked another app to do (a file picker, a share sheet), as the device would show it.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { intent ->
            println("  activity: $intent " + intent.extras?.let { b -> b.keySet().associateWith { @Suppress("DEPRECATION") b.get(it) } }.orEmpty())
        }
        notifications.activeNotifications.forEach { sbn ->
            val actions = sbn.notification.actions.orEmpty().joinToString { it.title }
            println("  notification: ${describe(sbn.notification)}" + if (actions.isEmpty()) "" else " [$actions]")
        }
    }

    companion object {
        private var backend: BackendStandIn? = null

        // Before Robolectric creates the app, whose injection builds the Retrofits on this base URL.
        @BeforeClass @JvmStatic
        fun start() {
            AndroidKeyStoreStandIn.install()
            if (System.getProperty("lorleria.baseUrl") == null) {
                backend = BackendStandIn().start()
                System.setProperty("lorleria.baseUrl", backend!!.baseUrl)
            }
        }
    }
}
