package ir.lorleria.app.data.remote

import okhttp3.Interceptor
import okhttp3.Response

/** Adds `Authorization: Bearer <access token>` when the session holds one. */
class AuthInterceptor(
    private val tokens: AccessTokenProvider,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokens.currentAccessToken() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
