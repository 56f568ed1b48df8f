package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.ChangesResponse
import ir.lorleria.app.data.remote.dto.PushRequest
import ir.lorleria.app.data.remote.dto.PushResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Sync endpoints (push/pull). */
interface SyncApi {

    /** Pushes local changes. */
    @POST("sync/push")
    suspend fun push(@Body body: PushRequest): Response<PushResponse>

    /** Changes since [cursor]. */
    @GET("sync/changes")
    suspend fun changes(
        @Query("cursor") cursor: String? = null,
        @Query("limit") limit: Int = 100,
    ): Response<ChangesResponse>
}
