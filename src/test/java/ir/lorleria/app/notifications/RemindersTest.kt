/*
 * Drives reminders end to end under Robolectric. TaskRepository writes tasks with remindAt,
 * ReminderCoordinator arms exact alarms for them, and send() fires an alarm's PendingIntent. The
 * receiver then finds the test's component as its entry point and hands the work to
 * ReminderDelivery, whose notification actions return by the same path. Time is a mutable `now`
 * behind a custom Clock, so tests move it by assignment before firing. The shadow AlarmManager and
 * NotificationManager show what is armed and posted. start() must set the component before
 * starting the coordinator, and close() stops the coordinator before closing the database.
 */
package ir.lorleria.app.notifications

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.app.PendingIntent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import ir.lorleria.app.data.auth.SessionGate
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.reminder.AlarmReminderScheduler
import ir.lorleria.app.data.reminder.ReminderCoordinator
import ir.lorleria.app.data.reminder.ReminderRefillScheduler
import ir.lorleria.app.data.reminder.SharedPrefsReminderFiredStore
import ir.lorleria.app.data.reminder.SharedPrefsReminderScheduleStore
import ir.lorleria.app.data.repository.SyncTrigger
import ir.lorleria.app.data.repository.TaskDraft
import ir.lorleria.app.data.repository.TaskRepository
import ir.lorleria.app.domain.model.TaskStatus
import java.time.Clock
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Stands in for the app's Hilt application: the receivers find [component] as their entry point. */
class ReminderTestApp : Application(), GeneratedComponentManager<Any> {
    lateinit var component: Any

    /**
     * Hilt's entry-point lookup asks the application for its generated component, so receivers get
     * whatever object start() puts in component.
     */
    override fun generatedComponent(): Any = component
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ReminderTestApp::class)
class RemindersTest {
    private val app = ApplicationProvider.getApplicationContext<ReminderTestApp>()
    private val db = DatabaseModule.provideDatabase(app)

    /**
     * Volatile because coordinator and receiver code reads the clock on Dispatchers.Default
     * threads while the test thread moves it.
     */
    @Volatile
    private var now = Instant.parse("2024-10-16T08:00:00Z")
    private val clock = object : Clock() {
        override fun instant() = now

        override fun getZone() = ZoneOffset.UTC

        // Ignores the requested zone and returns this clock, so time keeps following `now`.
        override fun withZone(zone: ZoneId?) = this
    }
    private val session = object : SessionGate {
        // Starts signed in so the coordinator arms alarms; the last test sets SignedOut to disarm
        // them.
        override val state = MutableStateFlow<SessionState>(SessionState.SignedIn("u"))
    }
    @Volatile
    private var refillAt: Instant? = null
    private val refill = object : ReminderRefillScheduler {
        // Records the instant the coordinator asks to be refilled at; null clears it.
        override fun schedule(at: Instant?) {
            refillAt = at
        }
    }
    private val sync = object : SyncTrigger {
        override fun requestSync() = Unit
    }
    private val tasks = TaskRepository(db, DatabaseModule.taskDao(db), DatabaseModule.taskListDao(db), DatabaseModule.outboxDao(db), clock, sync)
    /**
     * One fired-reminder store shared by delivery and every coordinator built here.
     */
    private val firedStore = SharedPrefsReminderFiredStore(app)
    /**
     * Parent of every coordinator's scope, including those from newCoordinator, so close() can
     * cancel them all at once.
     */
    private val coordinatorJob = SupervisorJob()
    private val coordinator = newCoordinator()
    private val delivery = ReminderDelivery(tasks, firedStore, ReminderNotifications(app), coordinator, clock)
    /**
     * Parent of each scope handed to receivers, so send() can wait for their work by joining its
     * children.
     */
    private val receiverJob = SupervisorJob()
    private val alarmManager = app.getSystemService(AlarmManager::class.java)!!
    private val alarms = shadowOf(alarmManager)
    private val notificationManager = app.getSystemService(NotificationManager::class.java)!!
    private val notifications = shadowOf(notificationManager)

    /** A coordinator as a fresh process would build it. */
    private fun newCoordinator() = ReminderCoordinator(
        DatabaseModule.taskDao(db), AlarmReminderScheduler(app), SharedPrefsReminderScheduleStore(app), firedStore,
        session, refill, clock, CoroutineScope(coordinatorJob + Dispatchers.Default),
    )

    @Before
    fun start() {
        app.component = object : ReminderEntryPoint, GeneratedComponent {
            override fun reminderActions() = delivery

            override fun reminderRescheduler() = coordinator

            override fun applicationScope() = CoroutineScope(receiverJob + Dispatchers.Default)
        }
        // Runs after component is set, so any alarm the coordinator arms already has a working
        // receiver path.
        coordinator.start()
    }

    @After
    fun close() {
        // Cancelled and joined before the database closes, so no coordinator work runs against a
        // closed database.
        runBlocking { coordinatorJob.cancelAndJoin() }
        db.close()
    }

    private fun create(id: String, remindAt: Instant) = runBlocking {
        // The task is due an hour after its reminder.
        tasks.create(TaskDraft(id = id, title = "نان", dueAt = remindAt.plusSeconds(3600), remindAt = remindAt))
    }

    /** Armed alarms: task id -> instant, checked against the extras the receiver reads. */
    private fun armed(): Map<String, Instant> = alarms.scheduledAlarms.associate { alarm ->
        val intent = shadowOf(alarm.operation).savedIntent
        val at = Instant.parse(intent.getStringExtra(ReminderIntents.EXTRA_REMIND_AT))
        // The armed trigger time must equal the instant carried in the intent extra.
        assertEquals(at, Instant.ofEpochMilli(alarm.triggerAtTime))
        intent.getStringExtra(ReminderIntents.EXTRA_TASK_ID)!! to at
    }

    private fun alarmOf(id: String) =
        alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getStringExtra(ReminderIntents.EXTRA_TASK_ID) == id }

    /**
     * Polls every 10 ms for up to 5 s, because the coordinator arms and cancels alarms on its own
     * coroutine.
     */
    private fun awaitUntil(done: () -> Boolean) = runBlocking { withTimeout(5_000) { while (!done()) delay(10) } }

    /** Sends [operation] as the system would, and waits for its receiver's work. */
    private fun send(operation: PendingIntent?) {
        operation!!.send()
        // Running the main looper delivers the broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle()
        // Joins only the children present now, which are the jobs the receiver launched for this
        // send.
        runBlocking { receiverJob.children.toList().joinAll() }
    }

    /** Arms [id]'s reminder and lets its alarm go off at its time. */
    private fun fire(id: String, at: Instant) {
        create(id, at)
        // Waits until the alarm is armed at exactly this time before moving the clock.
        awaitUntil { armed()[id] == at }
        // The clock reaches the alarm time, so delivery finds the reminder due.
        now = at
        send(alarmOf(id).operation)
    }

    @Test
    fun `a task's reminder posts one notification at its time, which opens the task`() {
        val at = now.plusSeconds(3600)
        create("t", at)
        awaitUntil { armed() == mapOf("t" to at) }
        val alarm = alarms.scheduledAlarms.single()
        now = at
        send(alarm.operation)
        val open = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(ReminderIntents.ACTION_OPEN to "t", open.action to open.getStringExtra(ReminderIntents.EXTRA_OPEN_TASK_ID))
        // Once delivered, the reminder's alarm is no longer armed.
        assertEquals(emptyMap<String, Instant>(), armed())
        // The same alarm again (a duplicate) posts nothing.
        notificationManager.cancelAll()
        // The same alarm sent a second time posts nothing.
        send(alarm.operation)
        assertEquals(0, notifications.size())
    }

    @Test
    fun `Done completes the task and takes its notification down`() {
        fire("t", now.plusSeconds(60))
        // The first action is Done.
        send(notifications.allNotifications.single().actions[0].actionIntent)
        assertEquals(TaskStatus.DONE, runBlocking { tasks.get("t") }?.status)
        assertEquals(0, notifications.size())
    }

    @Test
    fun `Snooze re-arms ten minutes later, and the re-fire goes to the follow-up channel`() {
        fire("t", now.plusSeconds(60))
        // The second action is Snooze.
        send(notifications.allNotifications.single().actions[1].actionIntent)
        // Ten minutes (600 s) after the time the alarm fired, which is `now` at this point.
        val snoozed = now.plusSeconds(600)
        assertEquals(snoozed, runBlocking { tasks.get("t") }?.remindAt)
        assertEquals(mapOf("t" to snoozed), armed())
        now = snoozed
        send(alarms.scheduledAlarms.single().operation)
        assertEquals("task_reminder_follow_up", notifications.allNotifications.single().channelId)
    }

    @Test
    fun `deleting a task cancels its alarm`() {
        create("t", now.plusSeconds(60))
        create("u", now.plusSeconds(120))
        awaitUntil { armed().size == 2 }
        // Cancelled asynchronously, so the next line polls until only "u" is armed.
        runBlocking { tasks.delete("t") }
        awaitUntil { armed().keys == setOf("u") }
    }

    @Test
    fun `the soonest 50 stay armed, the next once the first is due, and signing out disarms all`() {
        val first = now.plusSeconds(60)
        // 51 reminders one minute apart, t0 to t50.
        repeat(51) { create("t$it", first.plusSeconds(60L * it)) }
        awaitUntil { armed().size == 50 }
        // Only 50 are armed, so the latest, t50, waits, and a refill is requested for the first
        // one's time.
        assertEquals(null, armed()["t50"])
        assertEquals(first, refillAt)
        now = first
        // The refill runs at that instant too; an alarm due but not yet delivered stays armed.
        runBlocking { coordinator.reschedule() }
        send(alarmOf("t0").operation)
        assertEquals(50, armed().size)
        // Delivering t0 frees a slot, and t50 is armed at first plus 50 minutes.
        assertEquals(first.plusSeconds(60L * 50), armed()["t50"])
        session.state.value = SessionState.SignedOut
        awaitUntil { armed().isEmpty() }
    }

    @Test
    fun `a new process re-arms the alarms that were lost with the old one`() {
        val at = now.plusSeconds(60)
        create("t", at)
        awaitUntil { armed().isNotEmpty() }
        // Drops every alarm, as losing the process would, while the task stays in the database.
        alarmManager.cancelAll()
        // A fresh coordinator re-arms from the database alone.
        runBlocking { newCoordinator().reschedule() }
        assertEquals(mapOf("t" to at), armed())
    }
}
