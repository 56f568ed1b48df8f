package ir.lorleria.app.data.remote

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * On `401`, refresh the access token via [AccessTokenProvider] and
 * replay the request. A second `401` stops immediately (no retry loop).
 */
class TokenAuthenticator(
  private val tokens: AccessTokenProvider,
) : Authenticator {

  /**
   * A response with a prior response answers a request this authenticator already retried, so
   * returning null stops a loop.
   */
  override fun authenticate(route: Route?, response: Response): Request? {
    if (response.priorResponse != null) {
      tokens.onAuthenticationLost()
      return null
    }

    val failedBearer = response.request
      .header("Authorization")
      ?.removePrefix("Bearer ")

    // If the refresh yields no token, null hands the 401 back to the caller.
    val newAccess = tokens.refreshAfterUnauthorized(failedBearer) ?: return null
    return response.request.newBuilder()
      .header("Authorization", "Bearer $newAccess")
      .build()
  }
}
