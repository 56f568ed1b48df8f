/*
 * Exercises the DAOs from DatabaseModule on a Robolectric Context. It covers task upsert, soft
 * delete and restore seen through an observing flow, the outbox's createdAt counter and drain
 * order, settings replacement, and which rows the list queries keep. Each test instance builds its
 * own database and closes it after the test.
 */
package ir.lorleria.app.data.local

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ir.lorleria.app.data.local.entity.OutboxMutationEntity
import ir.lorleria.app.data.local.entity.SettingsEntity
import ir.lorleria.app.data.local.entity.TaskEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalDatabaseTest {
    private val db = DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext())
    private val tasks = DatabaseModule.taskDao(db)

    @After
    fun close() = db.close()

    private fun task(id: String, createdAt: String = "2024-10-16T08:00:00Z") = TaskEntity(
        id, "کار $id", null, null, null, null, null, "MEDIUM", "OPEN", null, null, null, null, null,
        0, 0, createdAt, createdAt, false,
    )

    @Test
    fun `a task round-trips through upsert, the observing flow, delete and restore`() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default)
        // stateIn collects on its own scope, so writes made here reach seen while the test waits;
        // it starts at null because no row a exists yet.
        val seen = tasks.observe("a").stateIn(scope)
        assertNull(seen.value)
        val stored = task("a").copy(notes = "یادداشت", dueDate = "2024-10-17", priority = "HIGH")
        tasks.upsert(stored)
        // Each wait is bounded, so a flow that never emits fails the test instead of hanging it.
        withTimeout(5_000) { seen.first { it == stored } }
        tasks.markDeleted("a", "2024-10-16T09:00:00Z")
        withTimeout(5_000) { seen.first { it == null } }
        // markDeleted hides the row from observe but keeps it, flagged deleted.
        assertEquals(true, tasks.findIncludingDeleted("a")?.deleted)
        tasks.markRestored("a", "2024-10-16T10:00:00Z")
        // Restoring brings back the row unchanged except for updatedAt, which takes the restore
        // time.
        assertEquals(stored.copy(updatedAt = "2024-10-16T10:00:00Z"), withTimeout(5_000) { seen.first { it != null } })
        scope.cancel()
    }

    @Test
    fun `the outbox hands out strictly increasing createdAt and drains oldest first`() = runBlocking {
        val outbox = DatabaseModule.outboxDao(db)
        val ids = listOf("m3", "m1", "m2")
        val sequence = ids.map { id ->
            outbox.nextCreatedAt().also { outbox.insert(OutboxMutationEntity(id, "task", "update", "a", "{}", null, it, 0)) }
        }
        // nextCreatedAt counts 1, 2, 3 across the inserts, whatever the mutation ids are.
        assertEquals(listOf(1L, 2L, 3L), sequence)
        // nextBatch drains in createdAt order, which here is insertion order, not id order.
        assertEquals(ids, outbox.nextBatch(10).map { it.mutationId })
        // Inserting a second row with an existing mutationId fails rather than replacing it.
        assertTrue(runCatching { outbox.insert(outbox.nextBatch(1).single().copy(fieldsJson = "{\"x\":1}")) }.isFailure)
        outbox.delete("m3")
        assertEquals(listOf("m1", "m2"), outbox.nextBatch(10).map { it.mutationId })
        // After m3 leaves, the counter still moves on to 4 and two rows remain.
        assertEquals(4L, outbox.nextCreatedAt())
        assertEquals(2, outbox.count())
    }

    @Test
    fun `settings upsert replaces the user's row and current reads it`() = runBlocking {
        val settings = DatabaseModule.settingsDao(db)
        assertNull(settings.current())
        val first = SettingsEntity("u1", null, "09120000000", null, "SYSTEM", "Asia/Tehran", 6, "5", null, "2024-10-16T08:00:00Z")
        settings.upsert(first)
        settings.upsert(first.copy(theme = "DARK", weekendDays = "5,6"))
        // An upsert with the same user id replaces the row, so current returns the second version.
        assertEquals(first.copy(theme = "DARK", weekendDays = "5,6"), settings.current())
        assertEquals("DARK", withTimeout(5_000) { settings.observe().first() }?.theme)
    }

    @Test
    fun `today, inbox and archive queries keep deleted and undone rows out`() = runBlocking {
        val done = { id: String, at: String -> task(id).copy(status = "DONE", completedAt = at) }
        tasks.upsertAll(listOf(
            task("undated", "2024-10-01T08:00:00Z"),
            task("late").copy(dueDate = "2024-10-20"),
            task("early").copy(dueDate = "2024-10-10", focusDate = "2024-10-16"),
            task("gone").copy(dueDate = "2024-10-01", deleted = true),
            done("old", "2024-10-01T08:00:00Z"), done("new", "2024-10-15T08:00:00Z"),
            task("doneNoTime").copy(status = "DONE"),
        ))
        // Six of the seven rows are live: only the deleted one is left out, done rows included.
        val live = tasks.observeLive().first().map { it.id }
        // Dated rows lead in due-date order, early before late.
        assertEquals(listOf("early", "late"), live.take(2))
        assertEquals(6, live.size)
        assertTrue("gone" !in live)
        // observeFocus matches on focusDate, not dueDate.
        assertEquals(listOf("early"), tasks.observeFocus("2024-10-16").first().map { it.id })
        // Completed rows come newest completedAt first, the argument caps how many, and a DONE row
        // without completedAt is not listed.
        assertEquals(listOf("new", "old"), tasks.observeCompleted(10).first().map { it.id })
        assertEquals(listOf("new"), tasks.observeCompleted(1).first().map { it.id })
        assertEquals(2, tasks.observeCompletedCount().first())
        // observeDeleted lists only the soft-deleted row.
        assertEquals(listOf("gone"), tasks.observeDeleted(10).first().map { it.id })
    }
}
