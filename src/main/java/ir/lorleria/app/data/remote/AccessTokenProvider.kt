package ir.lorleria.app.data.remote

/** The session side of the API client: the bearer to send, and what to do on a `401`. */
interface AccessTokenProvider {
    /** The access token to send, or null when none is held. */
    fun currentAccessToken(): String?

    /**
     * Blocking (runs on an OkHttp thread): returns a usable access token after a `401` for
     * [failedBearer] (null when the request carried none), refreshing it if needed, or null.
     */
    fun refreshAfterUnauthorized(failedBearer: String?): String?

    /** The refreshed token was refused too: the session is gone. */
    fun onAuthenticationLost()
}
