/*
 * Runs one sync with the server per sync() call. It checks the session and the network, finishes
 * any half-done resync, pushes outbox mutations in batches, then pulls change pages from the
 * stored cursor, applying each page in its own transaction. Any failed call is thrown as Refused
 * and unwinds to sync(), where outcomeOf maps it to a SyncOutcome and may schedule a retry. A
 * rejected mutation is recorded through the coordinator and its row is refetched by recover. A
 * CURSOR_INVALID conflict runs resync, and the resyncInProgress flag lets an interrupted resync
 * resume on the next run.
 */
package ir.lorleria.app.data.sync

import androidx.room.withTransaction
import ir.lorleria.app.data.auth.SessionGate
import ir.lorleria.app.data.auth.SessionState
import ir.lorleria.app.data.local.LorleriaDatabase
import ir.lorleria.app.data.local.dao.ListDeletionDao
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.local.dao.OutboxEntityRef
import ir.lorleria.app.data.local.dao.ResyncSnapshotDao
import ir.lorleria.app.data.local.dao.SettingsDao
import ir.lorleria.app.data.local.dao.SyncStateDao
import ir.lorleria.app.data.local.dao.TaskDao
import ir.lorleria.app.data.local.dao.TaskItemDao
import ir.lorleria.app.data.local.dao.TaskListDao
import ir.lorleria.app.data.local.entity.OutboxMutationEntity
import ir.lorleria.app.data.local.entity.ResyncSnapshotEntity
import ir.lorleria.app.data.local.entity.SettingsEntity
import ir.lorleria.app.data.local.entity.SyncStateEntity
import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.entity.TaskItemEntity
import ir.lorleria.app.data.local.entity.TaskListEntity
import ir.lorleria.app.data.local.toEntity
import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiFailure
import ir.lorleria.app.data.remote.ApiFieldError
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.ListsApi
import ir.lorleria.app.data.remote.MeApi
import ir.lorleria.app.data.remote.SyncApi
import ir.lorleria.app.data.remote.TasksApi
import ir.lorleria.app.data.remote.dto.ChangeDto
import ir.lorleria.app.data.remote.dto.ListDto
import ir.lorleria.app.data.remote.dto.MutationDto
import ir.lorleria.app.data.remote.dto.MutationResultDto
import ir.lorleria.app.data.remote.dto.PushRequest
import ir.lorleria.app.data.remote.dto.SettingsResponse
import ir.lorleria.app.data.remote.dto.TaskDto
import ir.lorleria.app.data.remote.dto.TaskItemDto
import ir.lorleria.app.data.remote.networkJson
import ir.lorleria.app.data.repository.OutboxJson
import ir.lorleria.app.data.repository.SyncEntity
import ir.lorleria.app.data.repository.SyncOp
import java.time.Clock
import java.time.Duration
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import retrofit2.Response

/**
 * Two-way sync: pushes the outbox oldest first, then pulls the change log from the stored cursor.
 * A refused mutation becomes a sync issue and its row goes back to the server's copy; a refused
 * cursor starts a full resync that keeps the rows with pending changes.
 */
@Singleton
class SyncEngine @Inject constructor(
    private val db: LorleriaDatabase,
    private val outbox: OutboxDao,
    internal val tasks: TaskDao,
    internal val items: TaskItemDao,
    internal val lists: TaskListDao,
    internal val settings: SettingsDao,
    internal val syncState: SyncStateDao,
    internal val snapshots: ResyncSnapshotDao,
    private val deletions: ListDeletionDao,
    private val syncApi: SyncApi,
    private val tasksApi: TasksApi,
    private val listsApi: ListsApi,
    private val meApi: MeApi,
    private val session: SessionGate,
    private val connectivity: Connectivity,
    private val coordinator: SyncCoordinator,
    private val scheduler: SyncScheduler,
    private val clock: Clock,
) {
    /** A failed call that ends the run. */
    private class Refused(val failure: ApiFailure) : Exception()

    /**
     * Signed out or offline returns before the syncing flag is set; past that point the finally
     * clears it on every path.
     */
    suspend fun sync(): SyncOutcome {
        if (session.state.value !is SessionState.SignedIn) return SyncOutcome.NeedsLogin
        if (!connectivity.online.value) return offline()
        coordinator.setSyncing(true)
        return try {
            // With no stored sync state yet, a default row is written first and used.
            val state = syncState.current() ?: SyncStateEntity().also { syncState.upsert(it) }
            // A resync that stopped half way is finished first.
            if (state.resyncInProgress) resync()
            // Pushing first empties the outbox where it can, so the overlay pull that follows has
            // fewer pending rows to skip.
            push()
            pull(overlay = true)
            // Reached only when push and pull both finished; any Refused skips the success mark
            // and the offline reset.
            syncState.markSuccess(clock.millis())
            coordinator.setOffline(false)
            SyncOutcome.Success
        } catch (e: Refused) {
            outcomeOf(e.failure)
        } catch (e: SerializationException) {
            SyncOutcome.ClientBug
        } finally {
            coordinator.setSyncing(false)
        }
    }

    /**
     * Sets the coordinator offline as well as returning Offline, so the early check and a network
     * failure both show the same state.
     */
    private fun offline(): SyncOutcome {
        coordinator.setOffline(true)
        return SyncOutcome.Offline
    }

    private suspend fun outcomeOf(failure: ApiFailure): SyncOutcome = when (failure) {
        is ApiFailure.Network -> offline()
        is ApiFailure.Unauthorized -> SyncOutcome.NeedsLogin
        is ApiFailure.Server, is ApiFailure.RateLimited -> {
            syncState.incrementFailure()
            // The failure count is read back after the increment; with no state row, 1 is used.
            val failures = syncState.current()?.consecutiveFailureCount ?: 1
            // The delay doubles per consecutive failure from 30 s: 1 failure gives 30 s, 3 give 30
            // shl 2 = 120 s, and since the shift is capped at 7, the eighth failure and every
            // later one give 30 × 128 = 3840 s.
            val backoff = RETRY_BASE_SECONDS shl (failures - 1).coerceIn(0, MAX_DOUBLINGS)
            // A rate-limit reply's retryAfterSeconds, when present, is used instead of the
            // computed backoff.
            scheduler.scheduleRetry(Duration.ofSeconds((failure as? ApiFailure.RateLimited)?.retryAfterSeconds ?: backoff))
            SyncOutcome.RetryScheduled
        }
        else -> SyncOutcome.ClientBug
    }

    /** The body, or null for 404; any other failure ends the run. */
    private suspend fun <T> fetch(block: suspend () -> Response<T>): T? = when (val result = ApiCall.execute(block)) {
        is ApiResult.Success -> result.value
        is ApiResult.Failure -> if (result.failure is ApiFailure.NotFound) null else throw Refused(result.failure)
    }

    /**
     * Loops until the outbox has no more mutations or the server returns no results for a batch; a
     * 404 on push also yields an empty result list and ends the loop.
     */
    private suspend fun push() {
        do {
            val batch = outbox.nextBatch(PUSH_BATCH)
            if (batch.isEmpty()) return
            val mutations = batch.map {
                // Each stored fieldsJson is parsed back into a JSON object and sent as the
                // mutation's fields.
                MutationDto(it.mutationId, it.entity, it.op, it.entityId, OutboxJson.parseToJsonElement(it.fieldsJson).jsonObject, it.createdAt)
            }
            val results = try {
                fetch { syncApi.push(PushRequest(mutations)) }?.results.orEmpty()
            } catch (e: Refused) {
                // Every mutation in the failed batch has its attempt count raised before the
                // failure ends the run; the rows stay queued.
                batch.forEach { outbox.incrementAttempts(it.mutationId) }
                throw e
            }
            // Results are matched by mutation id; a result for an id not in this batch is ignored,
            // and a mutation with no result stays queued and comes back in the next batch.
            results.forEach { result -> batch.firstOrNull { it.mutationId == result.mutationId }?.let { settle(it, result) } }
        } while (results.isNotEmpty())
    }

    /**
     * The mutation leaves the outbox whether it was accepted or rejected. A rejection is reported
     * and the row refetched, while an accepted list delete also drops its stored deletion record.
     */
    private suspend fun settle(mutation: OutboxMutationEntity, result: MutationResultDto) {
        outbox.delete(mutation.mutationId)
        if (result.status == REJECTED) {
            coordinator.recordIssue(result.code.orEmpty(), mutation.entity, mutation.entityId, result.fieldErrors.map { ApiFieldError(it.field, it.code) })
            recover(mutation.entity, mutation.entityId)
        } else if (mutation.entity == SyncEntity.LIST && mutation.op == SyncOp.DELETE) {
            deletions.delete(mutation.entityId)
        }
    }

    /** Puts the server's copy of a refused row back (a row the server has not is marked deleted). */
    private suspend fun recover(entity: String, id: String) {
        when (entity) {
            SyncEntity.LIST -> {
                // A 404 arrives here as null and is passed on to recoverList with the id.
                val dto = fetch { listsApi.get(id) }
                recoverList(dto, id)
                // A refused delete: the tasks it moved to the default list go back.
                deletions.find(id)?.let { deletion ->
                    if (dto != null) {
                        // taskIdsJson is a JSON array of task ids; each one still known locally,
                        // deleted or not, is moved back to this list, but only when the server
                        // still has the list. The deletion record is dropped either way.
                        OutboxJson.decodeFromString(ListSerializer(String.serializer()), deletion.taskIdsJson)
                            .forEach { taskId -> tasks.findIncludingDeleted(taskId)?.let { tasks.upsert(it.copy(listId = id)) } }
                    }
                    deletions.delete(id)
                }
            }
            SyncEntity.TASK -> recoverTask(id)
            SyncEntity.TASK_ITEM -> {
                // An item unknown locally has no task to refetch, so nothing is done.
                val taskId = items.findIncludingDeleted(id)?.taskId ?: return
                // Traced through the null checks: task gone on the server gives null != false, so
                // the item is marked deleted; task present without this item gives true != false,
                // also deleted; item present gives false != false, so it is kept.
                if (recoverTask(taskId)?.items?.none { it.id == id } != false) items.markDeleted(id, nowString())
            }
            // A 404 leaves local settings as they are.
            SyncEntity.SETTINGS -> fetch { meApi.me() }?.let { settings.upsert(it.toDomain().toEntity()) }
        }
    }

    private suspend fun recoverTask(id: String): TaskDto? {
        // A task the server no longer has is marked deleted locally at the current time, and null
        // tells the caller.
        val dto = fetch { tasksApi.get(id) } ?: return null.also { tasks.markDeleted(id, nowString()) }
        tasks.upsert(dto.toEntity())
        // The task's checklist items come in the same reply and are upserted along with it.
        items.upsertAll(dto.items.map { it.toEntity() })
        return dto
    }

    /**
     * The cursor is re-read from the sync state before each request, so the value applyPage leaves
     * there drives the next page.
     */
    private suspend fun pull(overlay: Boolean) {
        do {
            val cursor = syncState.current()?.lastCursor
            // Unlike fetch, a 404 is not turned into null here; every failure except the cursor
            // conflict ends the run.
            val page = when (val result = ApiCall.execute { syncApi.changes(cursor) }) {
                is ApiResult.Success -> result.value
                is ApiResult.Failure ->
                    if (overlay && result.failure == ApiFailure.Conflict(CURSOR_INVALID)) return resync() else throw Refused(result.failure)
            }
            db.withTransaction { applyPage(page, overlay) }
        } while (page.hasMore)
    }

    /** Replaces the cache with the server's whole copy, keeping the rows that still have pending mutations. */
    private suspend fun resync() {
        // Snapshots are taken only when no resync is already marked. A resumed resync keeps the
        // first snapshots, because the tables were cleared after those were taken and a second
        // snapshot would see empty rows.
        db.withTransaction {
            if (syncState.current()?.resyncInProgress != true) {
                snapshots.upsertAll(outbox.entityRefs().mapNotNull { snapshotOf(it) })
                syncState.setResyncInProgress(true)
            }
            tasks.clear()
            items.clear()
            lists.clear()
            // The cursor is cleared, so the pull below starts with no cursor and fetches the
            // server's whole copy.
            syncState.updateCursor(null)
        }
        // Without overlay, no rows are protected while the cache is refilled; the pending rows'
        // local state is kept in the snapshots.
        pull(overlay = false)
        db.withTransaction {
            // The flag is cleared in the same transaction as the restore, so a crash before this
            // point repeats the pull and the restore on the next sync.
            restoreSnapshots(snapshots.all())
            syncState.setResyncInProgress(false)
        }
    }

    /**
     * Serializes the local row an outbox entry points at, with its deleted flag. A row missing
     * locally, or an unknown entity, gives null and is dropped by mapNotNull. Settings snapshots
     * are never marked deleted.
     */
    private suspend fun snapshotOf(ref: OutboxEntityRef): ResyncSnapshotEntity? {
        fun <T> snap(serializer: KSerializer<T>, row: T?, deleted: Boolean) =
            row?.let { ResyncSnapshotEntity(ref.entity, ref.entityId, OutboxJson.encodeToString(serializer, it), deleted) }
        val id = ref.entityId
        return when (ref.entity) {
            SyncEntity.LIST -> lists.findIncludingDeleted(id).let { snap(TaskListEntity.serializer(), it, it?.deleted == true) }
            SyncEntity.TASK -> tasks.findIncludingDeleted(id).let { snap(TaskEntity.serializer(), it, it?.deleted == true) }
            SyncEntity.TASK_ITEM -> items.findIncludingDeleted(id).let { snap(TaskItemEntity.serializer(), it, it?.deleted == true) }
            SyncEntity.SETTINGS -> snap(SettingsEntity.serializer(), settings.find(id), false)
            else -> null
        }
    }

    /**
     * Writes one server change. With [overlay], a row that still has pending mutations keeps its
     * local state until they are pushed; a checklist item takes the server row with them laid over.
     */
    internal suspend fun applyChange(change: ChangeDto, overlay: Boolean) {
        // Pending mutations are looked up only in overlay mode; during resync the list is empty,
        // so every change is written.
        val pending = if (overlay) outbox.forEntity(change.entity, change.id) else emptyList()
        // Lists, tasks and settings with queued mutations keep their local row untouched, while
        // checklist items take the server row and then have their pending mutations passed on.
        if (change.entity != SyncEntity.TASK_ITEM && pending.isNotEmpty()) return
        val data = change.data
        when (change.entity) {
            SyncEntity.LIST ->
                if (data == null) lists.markDeleted(change.id, nowString())
                else lists.upsert(networkJson.decodeFromJsonElement(ListDto.serializer(), data).toDomain().toEntity(change.deleted))
            SyncEntity.TASK ->
                if (data == null) tasks.markDeleted(change.id, nowString())
                else tasks.upsert(networkJson.decodeFromJsonElement(TaskDto.serializer(), data).toEntity(change.deleted))
            SyncEntity.TASK_ITEM -> {
                if (data == null) items.markDeleted(change.id, nowString())
                else items.upsert(networkJson.decodeFromJsonElement(TaskItemDto.serializer(), data).toEntity(change.deleted))
                reapplyItemPending(pending)
            }
            // A settings change without data is ignored; there is no settings deletion.
            SyncEntity.SETTINGS ->
                data?.let { settings.upsert(networkJson.decodeFromJsonElement(SettingsResponse.serializer(), it).toDomain().toEntity()) }
        }
    }

    /** [current] with each mutation's fields laid over it; a delete or restore sets the flag. */
    internal fun mergeItem(current: TaskItemEntity, pending: List<OutboxMutationEntity>): TaskItemEntity =
        pending.fold(current) { item, mutation ->
            when (mutation.op) {
                // Mutations apply in list order, so a later one overrides an earlier one. Delete
                // and restore only flip the flag. Any other op encodes the item to JSON and adds
                // the mutation's fields with its keys winning, so done=false plus a mutation with
                // done=true gives done=true.
                SyncOp.DELETE -> item.copy(deleted = true)
                SyncOp.RESTORE -> item.copy(deleted = false)
                else -> OutboxJson.decodeFromJsonElement(
                    TaskItemEntity.serializer(),
                    JsonObject(OutboxJson.encodeToJsonElement(TaskItemEntity.serializer(), item).jsonObject + OutboxJson.parseToJsonElement(mutation.fieldsJson).jsonObject),
                )
            }
        }

    /**
     * ISO-8601 text of the injected clock's instant, used as the deletion time when rows are
     * marked deleted.
     */
    internal fun nowString(): String = clock.instant().toString()

    /** [json] decoded, or null when it no longer decodes. */
    internal fun <T> decode(serializer: KSerializer<T>, json: String): T? =
        runCatching { OutboxJson.decodeFromString(serializer, json) }.getOrNull()

    private companion object {
        // At most 100 mutations go into one push request.
        const val PUSH_BATCH = 100
        const val REJECTED = "rejected"
        const val CURSOR_INVALID = "CURSOR_INVALID"
        // The base delay and the cap on doublings for the retry backoff computed in outcomeOf.
        const val RETRY_BASE_SECONDS = 30L
        const val MAX_DOUBLINGS = 7
    }
}
