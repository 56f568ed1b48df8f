/*
 * Hilt module that builds the app's HTTP stack as singletons. Two OkHttp clients share the native
 * headers interceptor. The auth client adds nothing else, while the api client also attaches the
 * bearer through AuthInterceptor and handles a 401 through TokenAuthenticator, both backed by
 * AccessTokenProvider. Each client gets its own Retrofit with the shared Json converter and the
 * same base URL. AuthApi is built on the auth Retrofit, and every other service uses the api one.
 */
package ir.lorleria.app.data.remote

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import ir.lorleria.app.BuildConfig
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.create

/** The two HTTP clients (auth: no bearer; api: bearer and refresh on `401`) and the services. */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** Base URL of the backend: the `lorleria.baseUrl` system property, else the build's. */
    fun baseUrl(): String = System.getProperty("lorleria.baseUrl") ?: BuildConfig.BASE_URL

    @Provides @Singleton
    fun provideNativeHeaders(): NativeHeadersInterceptor = NativeHeadersInterceptor()

    /**
     * This client has no authenticator, so a 401 from an auth endpoint, refresh included, is
     * returned as is instead of starting another refresh.
     */
    @Provides @Singleton @AuthClient
    fun provideAuthHttpClient(nativeHeaders: NativeHeadersInterceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(nativeHeaders).build()

    @Provides @Singleton
    fun provideJson(): Json = networkJson

    @Provides @Singleton @AuthRetrofit
    fun provideAuthRetrofit(@AuthClient client: OkHttpClient, json: Json): Retrofit = retrofit(client, json)

    @Provides @Singleton
    fun provideAuthApi(@AuthRetrofit retrofit: Retrofit): AuthApi = retrofit.create()

    @Provides @Singleton
    fun provideAuthInterceptor(tokens: AccessTokenProvider): AuthInterceptor = AuthInterceptor(tokens)

    @Provides @Singleton
    fun provideTokenAuthenticator(tokens: AccessTokenProvider): TokenAuthenticator = TokenAuthenticator(tokens)

    /**
     * Interceptors run in the order added, so the client headers are set before the bearer. OkHttp
     * calls the authenticator only on a 401 and sends again any request it returns.
     */
    @Provides @Singleton @ApiClient
    fun provideApiHttpClient(
        nativeHeaders: NativeHeadersInterceptor,
        authInterceptor: AuthInterceptor,
        authenticator: TokenAuthenticator,
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(nativeHeaders)
        .addInterceptor(authInterceptor)
        .authenticator(authenticator)
        .build()

    @Provides @Singleton @ApiRetrofit
    fun provideApiRetrofit(@ApiClient client: OkHttpClient, json: Json): Retrofit = retrofit(client, json)

    @Provides @Singleton
    fun provideMeApi(@ApiRetrofit retrofit: Retrofit): MeApi = retrofit.create()

    @Provides @Singleton
    fun provideSyncApi(@ApiRetrofit retrofit: Retrofit): SyncApi = retrofit.create()

    @Provides @Singleton
    fun provideTasksApi(@ApiRetrofit retrofit: Retrofit): TasksApi = retrofit.create()

    @Provides @Singleton
    fun provideListsApi(@ApiRetrofit retrofit: Retrofit): ListsApi = retrofit.create()

    @Provides @Singleton
    fun provideStatsApi(@ApiRetrofit retrofit: Retrofit): StatsApi = retrofit.create()

    @Provides @Singleton
    fun provideBillingApi(@ApiRetrofit retrofit: Retrofit): BillingApi = retrofit.create()

    /**
     * The base URL is read when each Retrofit is built, so the system property must be set before
     * either is first injected. Retrofit also requires that URL to end in a slash.
     */
    private fun retrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
}
