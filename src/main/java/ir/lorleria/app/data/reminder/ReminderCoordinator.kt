package ir.lorleria.app.data.reminder

import ir.lorleria.app.core.reminder.ScheduledReminder
import ir.lorleria.app.core.reminder.planReminders
import ir.lorleria.app.data.auth.SessionGate
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.local.dao.TaskDao
import java.time.Clock
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Re-plans the armed reminder alarms; the way back from the reminder actions to the coordinator. */
interface ReminderRescheduler {
    suspend fun reschedule()
}

/**
 * Keeps the soonest reminders of open tasks armed (capped by [planReminders]) while signed in, and
 * none otherwise. [scheduleStore] remembers what is armed, so each run only arms and cancels the
 * difference.
 */
@Singleton
class ReminderCoordinator @Inject constructor(
    private val tasks: TaskDao,
    private val scheduler: ReminderScheduler,
    private val scheduleStore: ReminderScheduleStore,
    private val firedStore: ReminderFiredStore,
    private val session: SessionGate,
    private val refill: ReminderRefillScheduler,
    private val clock: Clock,
    private val scope: CoroutineScope,
) : ReminderRescheduler {
    private val mutex = Mutex()

    /** Alarms armed by an earlier process may be gone (reboot, update), so a process's first run re-arms all. */
    private var rearmed = false

    /** Re-plans on every change of the pending reminders or of the session. Called once at app start. */
    fun start() {
        scope.launch {
            combine(session.state, tasks.observePendingReminders()) { _, _ -> }.collect { reschedule() }
        }
    }

    override suspend fun reschedule() = mutex.withLock {
        val signedIn = session.state.first { it != SessionState.Restoring } is SessionState.SignedIn
        val reminders = if (!signedIn) emptyList() else tasks.pendingReminders().mapNotNull { row ->
            row.remindAt?.let { ScheduledReminder(row.id, Instant.parse(it)) }
        }
        val now = clock.instant()
        val armed = scheduleStore.all()
        val plan = planReminders(reminders, armed, now)
        // An armed alarm that is due but not delivered yet (the refill runs at the same instant, and
        // an inexact alarm may come late) stays armed.
        val due = reminders.filter { !it.at.isAfter(now) && armed[it.taskId] == it.at && firedStore.lastFired(it.taskId) != it.at }
        (plan.toCancel - due.mapTo(HashSet()) { it.taskId }).forEach {
            scheduler.cancel(it)
            scheduleStore.remove(it)
        }
        (if (rearmed) plan.toSchedule else plan.active).forEach {
            scheduler.schedule(it.taskId, it.at)
            scheduleStore.put(it.taskId, it.at)
        }
        rearmed = true
        firedStore.retain(reminders.mapTo(HashSet()) { it.taskId })
        // A safety net for a delivery that ends early: the refill re-plans once the soonest is due.
        refill.schedule(plan.next)
    }
}
