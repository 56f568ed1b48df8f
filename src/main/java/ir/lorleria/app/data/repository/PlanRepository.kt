package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.data.local.toEntity
import ir.lorleria.app.data.local.dao.PlanStateDao
import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.MeApi
import ir.lorleria.app.domain.model.PlanState
import java.time.Clock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Single source of truth for the user's plan: bundles [MeApi.plan]
 * with the cached [PlanStateDao]. [observe] exposes the cached snapshot;
 * [refresh] syncs it from the server.
 */
@Singleton
class PlanRepository @Inject constructor(
    private val meApi: MeApi,
    private val planStateDao: PlanStateDao,
    private val clock: Clock,
) {
    /**
     * The cached plan snapshot, or `null` until the first successful
     * [refresh]. Does NOT touch the network on its own.
     */
    fun observe(): Flow<PlanState?> =
        planStateDao.observe().map { entity -> entity?.toDomain() }

    /** Fetch the plan from the server and persist it. Fails closed: returns the error without touching the cache. */
    suspend fun refresh(): ApiResult<PlanState> =
        when (val result = ApiCall.execute { meApi.plan() }) {
            is ApiResult.Success -> {
                // The snapshot is stamped with the injected clock's current instant, so tests can
                // pin the time.
                val state = result.value.toDomain(clock.instant())
                // The fetched plan is cached before returning, so observe() emits the same
                // snapshot the caller receives.
                planStateDao.upsert(state.toEntity())
                // Returns the state built here rather than re-reading it from the cache.
                ApiResult.Success(state)
            }

            is ApiResult.Failure -> result
        }
}
