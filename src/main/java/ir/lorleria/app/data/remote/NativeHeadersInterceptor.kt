package ir.lorleria.app.data.remote

import ir.lorleria.app.BuildConfig
import okhttp3.Interceptor
import okhttp3.Response

/** Identifies the client on every request: platform, app version and language. */
class NativeHeadersInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header("X-Client", "android/${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
            .header("Accept-Language", "fa-IR")
            .build(),
    )
}
