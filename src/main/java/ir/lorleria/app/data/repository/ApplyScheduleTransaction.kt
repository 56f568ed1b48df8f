package ir.lorleria.app.data.repository

import java.time.Instant
import kotlinx.serialization.json.buildJsonObject

/**
 * The schedule write for a time change: patch each updated task's due date
 * or due time (column + matching `task.update` envelope, skipped when the
 * patch changes nothing) and mark each deleted task deleted (`markDeleted`
 * + `task.delete` envelope, empty payload). Tasks that are not found are
 * skipped. Every envelope's timestamp comes from `nextCreatedAt` with the
 * same `now` instant passed in.
 */
internal suspend fun TaskRepository.applyScheduleTransaction(
    updates: List<ScheduleChange>,
    now: Instant,
    deleteIds: List<String>,
) {
    updates.forEach { change ->
        val entity = tasks.find(change.id) ?: return@forEach
        // Without dueAt the change sets dueDate, possibly to null; otherwise dueAt. The other
        // field is cleared, so the task never keeps a stale day or time beside the new one.
        val patch = when (change.dueAt) {
            null -> TaskPatch(dueDate = Field.Set(change.dueDate), dueAt = Field.Set(null))
            else -> TaskPatch(dueDate = Field.Set(null), dueAt = Field.Set(change.dueAt))
        }
        val (updated, payload) = applyPatch(entity, patch, now)
        // Empty payload: nothing changed, so no row write and no envelope.
        if (payload.isEmpty()) return@forEach
        tasks.upsert(updated)
        outbox.insert(
            Outbox.mutation(SyncEntity.TASK, SyncOp.UPDATE, change.id, payload, nextCreatedAt(now)),
        )
    }
    // Deletes run after every update, so an id in both lists queues its update before its delete.
    deleteIds.forEach { id ->
        tasks.find(id) ?: return@forEach
        tasks.markDeleted(id, now.toString())
        // Deletes carry an empty payload.
        outbox.insert(
            Outbox.mutation(SyncEntity.TASK, SyncOp.DELETE, id, buildJsonObject { }, nextCreatedAt(now)),
        )
    }
}
