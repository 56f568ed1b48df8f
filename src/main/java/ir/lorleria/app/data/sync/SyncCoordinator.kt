/*
 * Derives one UI sync status by combining a syncing flag, a forced-offline flag, live connectivity
 * and the open issues read from the DAO. setSyncing and setOffline only write state flows that
 * status observes, so callers never push a status directly. Issues are stored with their field
 * errors serialized to a JSON string and decoded back into domain objects each time the DAO emits.
 */
package ir.lorleria.app.data.sync

import ir.lorleria.app.data.local.dao.SyncIssueDao
import ir.lorleria.app.data.local.entity.SyncIssueEntity
import ir.lorleria.app.data.remote.ApiFieldError
import ir.lorleria.app.data.remote.dto.FieldErrorDto
import ir.lorleria.app.data.remote.networkJson
import java.time.Clock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.serialization.builtins.ListSerializer

/**
 * Single source of truth for sync-related UI status.
 *
 * It reports syncing first, then open sync issues, then idle or offline.
 * Offline mode can be forced with [setOffline]; [setSyncing] marks whether
 * a sync is currently running.
 */
@Singleton
class SyncCoordinator @Inject constructor(
    private val issueDao: SyncIssueDao,
    private val connectivity: Connectivity,
    private val scope: CoroutineScope,
    private val clock: Clock,
) {
    private val syncing = MutableStateFlow(false)
    /**
     * Written only by setOffline and read in status as the forced-offline flag.
     */
    private val failed = MutableStateFlow(false)

    /** Open sync issues, mapped to the domain model. */
    val issues: Flow<List<SyncIssue>> =
        issueDao.observeOpen().map { entities -> entities.map { it.toDomain() } }

    /**
     * The branch order sets precedence: syncing with two open issues still yields Syncing, and
     * only when nothing is syncing do open issues outrank connectivity. Until combine first emits,
     * subscribers see Idle.
     */
    val status: StateFlow<SyncStatus> =
        combine(syncing, connectivity.online, failed, issues) { isSyncing, online, forcedOffline, open ->
            when {
                isSyncing -> SyncStatus.Syncing
                open.isNotEmpty() -> SyncStatus.NeedsAttention(open)
                // Reaching here means there are no issues; being online with the flag forced to
                // true still falls through to Offline.
                online && !forcedOffline -> SyncStatus.Idle  // online + no issues
                else -> SyncStatus.Offline
            }
        }.stateIn(scope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), SyncStatus.Idle)

    fun setSyncing(value: Boolean) {
        syncing.value = value
    }

    fun setOffline(value: Boolean) {
        failed.value = value
    }

    /** Records a sync issue awaiting user acknowledgement. */
    suspend fun recordIssue(
        code: String,
        entity: String,
        entityId: String,
        fieldErrors: List<ApiFieldError> = emptyList(),
    ) {
        // createdAt comes from the injected clock.
        issueDao.insert(
            SyncIssueEntity(
                code = code,
                entity = entity,
                entityId = entityId,
                fieldErrorsJson = encodeFieldErrors(fieldErrors),
                createdAt = clock.millis(),
                acknowledged = false,
            ),
        )
    }

    suspend fun acknowledgeAll() {
        issueDao.acknowledgeAll()
    }

    private fun toDto(error: ApiFieldError): FieldErrorDto =
        FieldErrorDto(error.field, error.code)

    /**
     * An empty list is stored as null rather than as an empty JSON array; decodeFieldErrors maps
     * null back to an empty list, so the round trip is preserved.
     */
    private fun encodeFieldErrors(fieldErrors: List<ApiFieldError>): String? {
        if (fieldErrors.isEmpty()) return null
        return networkJson.encodeToString(
            ListSerializer(FieldErrorDto.serializer()),
            fieldErrors.map { toDto(it) },
        )
    }

    /**
     * Any decode failure yields an empty list, so one corrupt row drops only its field detail
     * instead of failing the whole issues flow.
     */
    private fun decodeFieldErrors(raw: String?): List<ApiFieldError> {
        if (raw.isNullOrBlank()) return emptyList()
        return try {
            networkJson.decodeFromString(ListSerializer(FieldErrorDto.serializer()), raw)
                .map { ApiFieldError(field = it.field, code = it.code) }
        } catch (e: Throwable) {
            emptyList() // corrupt payload -> no field detail
        }
    }

    /**
     * Runs for every entity on every DAO emission, so the JSON is decoded again each time.
     */
    private fun SyncIssueEntity.toDomain(): SyncIssue =
        SyncIssue(
            code = code,
            entity = entity,
            entityId = entityId,
            fieldErrors = decodeFieldErrors(fieldErrorsJson),
        )

    private companion object {
        // Keeps the combined upstream active for five seconds after the last subscriber leaves, so
        // a quick resubscribe does not restart it.
        const val STOP_TIMEOUT_MILLIS = 5000L
    }
}
