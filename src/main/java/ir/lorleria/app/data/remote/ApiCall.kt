package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.ErrorResponse
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import retrofit2.Response

/** JSON config for the network. */
val networkJson: Json = Json {
    encodeDefaults = true
    // An unknown response field makes decoding throw rather than be dropped.
    ignoreUnknownKeys = false
    isLenient = false
    explicitNulls = false
}

/** Runs one Retrofit call and folds its outcome into an [ApiResult]. */
object ApiCall {

    /**
     * A 2xx body becomes [ApiResult.Success] (an empty body reads as Unit); any other status is
     * mapped from its error body and headers; I/O errors are [ApiFailure.Network] and undecodable
     * bodies [ApiFailure.Malformed]. A success body is handed on unread.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T> execute(block: suspend () -> Response<T>): ApiResult<T> = try {
        val response = block()
        if (response.isSuccessful) {
            ApiResult.Success((response.body() ?: Unit) as T)
        } else {
            ApiResult.Failure(failureOf(response))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        ApiResult.Failure(ApiFailure.Network(e))
    } catch (e: SerializationException) {
        ApiResult.Failure(ApiFailure.Malformed(e))
    } catch (e: IllegalArgumentException) {
        ApiResult.Failure(ApiFailure.Malformed(e))
    }

    private fun failureOf(response: Response<*>): ApiFailure {
        // An error body that is not the envelope still yields the status-based failure, without a code.
        val error = runCatching {
            networkJson.decodeFromString(ErrorResponse.serializer(), response.errorBody()!!.string())
        }.getOrNull()
        val code = error?.code
        return when (response.code()) {
            401 -> ApiFailure.Unauthorized(code)
            404 -> ApiFailure.NotFound(code)
            409 -> ApiFailure.Conflict(code)
            422 -> ApiFailure.Validation(code, error?.fieldErrors.orEmpty().map { ApiFieldError(it.field, it.code) })
            429 -> ApiFailure.RateLimited(code, response.headers()["Retry-After"]?.trim()?.toLongOrNull())
            in 500..599 -> ApiFailure.Server(code)
            else -> ApiFailure.Unknown(code)
        }
    }
}
