package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.ListDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The server's copy of one list; `404` when it has none. */
interface ListsApi {
    @GET("lists/{id}")
    suspend fun get(@Path("id") id: String): Response<ListDto>
}
