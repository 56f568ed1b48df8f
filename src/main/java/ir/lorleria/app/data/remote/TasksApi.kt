package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.TaskDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The server's copy of one task (with its checklist items); `404` when it has none. */
interface TasksApi {
    @GET("tasks/{id}")
    suspend fun get(@Path("id") id: String): Response<TaskDto>
}
