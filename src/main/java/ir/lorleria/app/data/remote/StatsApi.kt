package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.StatsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** Server-side completion stats (Plus). */
interface StatsApi {
    /** [from]/[to] are `yyyy-MM-dd`, inclusive; [granularity] is `day`, `week` or `month`. */
    @GET("stats/completions")
    suspend fun completions(
        @Query("from") from: String,
        @Query("to") to: String,
        @Query("granularity") granularity: String,
    ): Response<StatsResponse>
}
