/*
 * Exercises the task, list, checklist and settings repositories against a Room database from
 * DatabaseModule under Robolectric. A fixed clock makes every timestamp equal `now`, and the
 * SyncTrigger only counts requests. Each test makes a run of writes, checks the resulting rows,
 * then reads the outbox through envelopes() and compares the queued (entity, op, fields) triples
 * in order. The outbox is the shared state the assertions rest on. Tests that create rows before
 * the part they check first empty it with outboxDao.clear().
 */
package ir.lorleria.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.local.entity.SettingsEntity
import ir.lorleria.app.data.local.entity.TaskListEntity
import ir.lorleria.app.domain.model.TaskPriority
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoriesTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own database. Every DAO and
     * repository below shares it, so a write through one repository is visible to the others and
     * to outboxDao.
     */
    private val db = DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext())
    private val now = Instant.parse("2024-10-16T08:00:00Z")
    /**
     * Every timestamp the repositories stamp is `now`, which is why the expected JSON embeds
     * "$now" for completedAt and doneAt.
     */
    private val clock = Clock.fixed(now, ZoneOffset.UTC)
    /**
     * Incremented once per requestSync call; the first test expects 8.
     */
    private var signals = 0
    private val trigger = object : SyncTrigger {
        override fun requestSync() {
            signals++
        }
    }
    private val taskDao = DatabaseModule.taskDao(db)
    private val listDao = DatabaseModule.taskListDao(db)
    private val outboxDao = DatabaseModule.outboxDao(db)
    private val tasks = TaskRepository(db, taskDao, listDao, outboxDao, clock, trigger)
    /**
     * The list deletion DAO keeps the ids of tasks moved off a deleted list; the list test reads
     * taskIdsJson from it.
     */
    private val lists = ListRepository(db, listDao, taskDao, DatabaseModule.listDeletionDao(db), outboxDao, clock, trigger)

    @After
    fun close() = db.close()

    /** The queued envelopes, oldest first, after checking their createdAt strictly increases. */
    private suspend fun envelopes(): List<Triple<String, String, JsonObject>> {
        val rows = outboxDao.nextBatch(100)
        // Comparing against the sorted distinct values fails both on out-of-order rows and on two
        // rows sharing a createdAt, since the distinct list is then shorter. The clock never
        // moves, so this holds only if the outbox orders rows by something finer than the clock.
        assertEquals(rows.map { it.createdAt }.distinct().sorted(), rows.map { it.createdAt })
        // Parsing into JsonObject makes the comparison by content, so key order and spacing in
        // fieldsJson do not matter.
        return rows.map { Triple(it.entity, it.op, Json.parseToJsonElement(it.fieldsJson).jsonObject) }
    }

    private fun json(text: String) = Json.parseToJsonElement(text).jsonObject

    /**
     * Upserted through the DAO, so it queues no envelope. It is the default list (isDefault true,
     * position 0), and a task created without listId lands in it, as the first create envelope's
     * listId shows.
     */
    private suspend fun inbox() = TaskListEntity("inbox", "صندوق", true, 0, "$now", "$now", false).also { listDao.upsert(it) }

    @Test
    fun `task writes change the row and queue one envelope each`() = runBlocking {
        inbox()
        // The create envelope carries the trimmed title, the date in ISO form, the priority by
        // enum name and the default list's id.
        tasks.create(TaskDraft(title = " خرید نان ", dueDate = LocalDate.of(2024, 10, 17), priority = TaskPriority.HIGH))
        val id = tasks.observeAll().first().single().id
        // Notes go from null to null, so only the title appears in this update's fields.
        tasks.update(id, TaskPatch(title = Field.Set("نان"), notes = Field.Set(null)))
        // The title already has this value, so no envelope is queued, yet the call still counts a
        // signal.
        tasks.update(id, TaskPatch(title = Field.Set("نان")))
        tasks.complete(id)
        // Completing stamps completedAt from the fixed clock.
        assertEquals(now, tasks.get(id)?.completedAt)
        tasks.reopen(id)
        tasks.delete(id)
        assertEquals(null, tasks.get(id))
        // Deleting an already deleted task adds no second delete envelope.
        tasks.delete(id)
        // Restore brings back the row with its last title, so get() sees it again.
        tasks.restore(id)
        assertEquals("نان", tasks.get(id)?.title)
        assertEquals(
            listOf(
                Triple("task", "create", json("""{"title":"خرید نان","dueDate":"2024-10-17","priority":"HIGH","listId":"inbox"}""")),
                Triple("task", "update", json("""{"title":"نان"}""")),
                Triple("task", "update", json("""{"status":"DONE","completedAt":"$now"}""")),
                Triple("task", "update", json("""{"status":"OPEN","completedAt":null}""")),
                Triple("task", "delete", json("{}")),
                Triple("task", "restore", json("{}")),
            ),
            envelopes(),
        )
        // One signal per call that reached the database, the two that changed nothing included.
        assertEquals(8, signals)
    }

    @Test
    fun `applySchedule moves leftovers to a day, deletes the dropped ones and undoes back to a time`() = runBlocking {
        val at = Instant.parse("2024-10-15T10:30:00Z")
        // Three shapes of task: one due at an instant, one due on a date, and one with no due at
        // all.
        tasks.create(TaskDraft(id = "timed", title = "جلسه", dueAt = at))
        tasks.create(TaskDraft(id = "dated", title = "گزارش", dueDate = LocalDate.of(2024, 10, 14)))
        tasks.create(TaskDraft(id = "dropped", title = "قدیمی"))
        // Drops the three create envelopes so envelopes() sees only what applySchedule queues.
        outboxDao.clear()
        val day = LocalDate.of(2024, 10, 16)
        // "gone" names no task, and only two updates and one delete are expected, so an unknown id
        // queues nothing. The timed task's update clears dueAt and sets dueDate; the dated one's
        // dueAt is already null, so its fields hold dueDate alone.
        tasks.applySchedule(listOf(ScheduleChange("timed", day), ScheduleChange("dated", day), ScheduleChange("gone", day)), listOf("dropped"))
        assertEquals(day to null, tasks.get("timed")?.let { it.dueDate to it.dueAt })
        assertEquals(null, tasks.get("dropped"))
        // A change with a null date and an instant reverses the move: dueAt comes back and dueDate
        // is cleared, both in one envelope.
        tasks.applySchedule(listOf(ScheduleChange("timed", null, at)), emptyList())
        assertEquals(null to at, tasks.get("timed")?.let { it.dueDate to it.dueAt })
        assertEquals(
            listOf(
                Triple("task", "update", json("""{"dueDate":"$day","dueAt":null}""")),
                Triple("task", "update", json("""{"dueDate":"$day"}""")),
                Triple("task", "delete", json("{}")),
                Triple("task", "update", json("""{"dueDate":null,"dueAt":"$at"}""")),
            ),
            envelopes(),
        )
    }

    @Test
    fun `lists are created after the others, renamed, and deleted with their tasks moved to the default list`() = runBlocking {
        inbox()
        // The name is stored trimmed, and the new list takes position 1, after the inbox at 0.
        lists.create("  کار ")
        val work = lists.observeAll().first().single { !it.isDefault }
        assertEquals("کار" to 1, work.name to work.position)
        lists.rename(work.id, "کار روزانه")
        tasks.create(TaskDraft(id = "t", title = "ایمیل", listId = work.id))
        // Deleting the default list leaves it in place and queues nothing; the expected envelopes
        // hold only one list delete.
        lists.delete("inbox")
        // The list's task moves to the default list. Its id is recorded in the deletion row as a
        // JSON array, e.g. ["t"].
        lists.delete(work.id)
        assertEquals(listOf("inbox"), lists.observeAll().first().map { it.id })
        assertEquals("inbox", tasks.get("t")?.listId)
        assertEquals("[\"t\"]", DatabaseModule.listDeletionDao(db).find(work.id)?.taskIdsJson)
        assertEquals(
            listOf("list" to "create", "list" to "update", "task" to "create", "list" to "delete"),
            envelopes().map { it.first to it.second },
        )
        // nextBatch leaves rows queued, so this second read returns the same four. Index 1 is the
        // rename, whose fields hold only the new name.
        assertEquals(json("""{"name":"کار روزانه"}"""), envelopes()[1].third)
    }

    @Test
    fun `checklist add, toggle and reorder keep the task's counts, and the list stops at its limit`() = runBlocking {
        // Built here because only this test uses the checklist DAO.
        val checklist = ChecklistRepository(db, taskDao, DatabaseModule.taskItemDao(db), outboxDao, clock, trigger)
        tasks.create(TaskDraft(id = "t", title = "سفر"))
        checklist.add("t", "بلیت")
        // Titles are trimmed and the blank one is skipped, so this adds two items, three in all
        // with the first.
        checklist.addMany("t", listOf(" چمدان ", "", "هتل"))
        // Items come back in insertion order, so the destructuring names them by what was added.
        val (ticket, bag, hotel) = checklist.observeForTask("t").first()
        assertEquals(listOf("بلیت", "چمدان", "هتل"), listOf(ticket, bag, hotel).map { it.title })
        checklist.setDone("t", bag.id, true)
        checklist.reorder("t", listOf(hotel.id, ticket.id, bag.id))
        assertEquals(listOf(hotel.id, ticket.id, bag.id), checklist.observeForTask("t").first().map { it.id })
        // Task counts after the toggle: three items, one done.
        assertEquals(3 to 1, tasks.get("t")?.checklist?.let { it.total to it.done })
        val queued = envelopes()
        // Index 4 follows the task create, the single add and one envelope per non-blank addMany
        // title (0 to 3). The reorder at index 5 lists every item id in the new order.
        assertEquals(Triple("task_item", "update", json("""{"done":true,"doneAt":"$now"}""")), queued[4])
        assertEquals(Triple("task", "reorderItems", json("""{"itemIds":["${hotel.id}","${ticket.id}","${bag.id}"]}""")), queued[5])
        // Three items plus sixty would be 63. The total stops at 50, so only 47 of these are
        // added.
        checklist.addMany("t", List(60) { "گام $it" })
        assertEquals(50, tasks.get("t")?.checklist?.total)
    }

    @Test
    fun `a settings change is stored and queued with only the changed fields`() = runBlocking {
        val settingsDao = DatabaseModule.settingsDao(db)
        val settings = SettingsRepository(db, settingsDao, outboxDao, clock, trigger)
        // The seeded row belongs to user "u1" and already uses the time zone set next.
        settingsDao.upsert(SettingsEntity("u1", null, null, null, "SYSTEM", "Asia/Tehran", 6, "5", null, "2024-10-01T00:00:00Z"))
        // Setting the current time zone queues nothing; the only expected envelope is the weekend
        // change.
        settings.setTimezone("Asia/Tehran")
        // Toggling day 4 adds it to the seeded weekend days. The envelope carries the whole
        // resulting set, not just the toggled day.
        settings.toggleWeekendDay(4)
        assertEquals(setOf(4, 5), settings.observe().first()?.weekendDays)
        assertEquals(listOf(Triple("settings", "update", json("""{"weekendDays":[4,5]}"""))), envelopes())
        // The settings envelope is keyed by the user id of the settings row.
        assertEquals("u1", outboxDao.nextBatch(1).single().entityId)
    }
}
