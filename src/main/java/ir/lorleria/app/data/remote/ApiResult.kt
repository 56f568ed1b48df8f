package ir.lorleria.app.data.remote

/** Outcome of one API call: the decoded body, or a typed [ApiFailure]. */
sealed interface ApiResult<out T> {
    data class Success<out T>(val value: T) : ApiResult<T>

    data class Failure(val failure: ApiFailure) : ApiResult<Nothing>
}

/** One rejected field of a request: the field name and the server's code for it. */
data class ApiFieldError(val field: String, val code: String)

/** Why a call failed. [code] is the server's error code from the error body, when it sent one. */
sealed interface ApiFailure {
    /** 401: no valid session, or wrong credentials. */
    data class Unauthorized(val code: String?) : ApiFailure

    /** 404. */
    data class NotFound(val code: String?) : ApiFailure

    /** 409: the request clashes with the server's state, e.g. a phone number already taken. */
    data class Conflict(val code: String?) : ApiFailure

    /** 422: the request was refused as invalid, with the fields at fault. */
    data class Validation(val code: String?, val fieldErrors: List<ApiFieldError>) : ApiFailure

    /** 429: too many requests; try again after [retryAfterSeconds] when the server says so. */
    data class RateLimited(val code: String?, val retryAfterSeconds: Long?) : ApiFailure

    /** 5xx. */
    data class Server(val code: String?) : ApiFailure

    /** Any other refused status (400, 403, ...). */
    data class Unknown(val code: String?) : ApiFailure

    /** The server could not be reached or the connection broke. */
    data class Network(val cause: Throwable) : ApiFailure

    /** The response could not be decoded. */
    data class Malformed(val cause: Throwable) : ApiFailure
}
