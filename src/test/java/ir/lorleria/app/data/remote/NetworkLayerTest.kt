/*
 * Runs the real NetworkModule clients against BackendStandIn, with Tokens as the session side. The
 * tests check authenticated calls, the refresh-and-retry path on a 401, and how ApiCall.execute
 * maps error bodies, unknown fields and an unreachable server to ApiFailure values. Each test
 * signs in directly through authApi and then hands tokens whichever token it needs, so each case
 * starts from a chosen access and refresh state.
 */
package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.data.remote.dto.OtpRequest
import ir.lorleria.app.data.remote.dto.OtpVerifyRequest
import ir.lorleria.app.data.remote.dto.RefreshRequest
import ir.lorleria.app.data.remote.dto.SessionResponse
import ir.lorleria.stubs.BackendStandIn
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The real NetworkModule clients against the backend stand-in on 127.0.0.1. */
class NetworkLayerTest {
    private val backend = BackendStandIn()
    private lateinit var authApi: AuthApi
    private val tokens = Tokens()

    /** A session side that refreshes through [authApi], as SessionManager does. */
    private inner class Tokens : AccessTokenProvider {
        var access: String? = null
        var refresh: String? = null
        // Records the bearer each refresh was asked to replace, null when the request carried
        // none.
        val failedBearers = mutableListOf<String?>()
        var lost = false

        override fun currentAccessToken() = access

        override fun refreshAfterUnauthorized(failedBearer: String?): String? {
            failedBearers += failedBearer
            // refresh must already hold a token; a refresh answer without a body yields null
            // instead of a new access token.
            val session = authApi.refresh(RefreshRequest(refresh!!)).execute().body() ?: return null
            refresh = session.refreshToken
            access = session.accessToken
            return access
        }

        override fun onAuthenticationLost() {
            lost = true
        }
    }

    @Before
    fun setUp() {
        System.setProperty("lorleria.baseUrl", backend.start().baseUrl)
        // authApi is built only after the base URL property is set, and Tokens reuses it for
        // refreshes.
        authApi = NetworkModule.provideAuthApi(authRetrofit(NetworkModule.provideAuthHttpClient(NetworkModule.provideNativeHeaders())))
    }

    @After
    fun tearDown() {
        backend.stop()
        System.clearProperty("lorleria.baseUrl")
    }

    private fun authRetrofit(client: OkHttpClient) = NetworkModule.provideAuthRetrofit(client, NetworkModule.provideJson())

    /**
     * Wires the interceptor and authenticator to one provider, tokens by default, so requests
     * carry its access token and 401s go to its refresh.
     */
    private fun meApi(provider: AccessTokenProvider = tokens): MeApi {
        val client = NetworkModule.provideApiHttpClient(
            NetworkModule.provideNativeHeaders(),
            NetworkModule.provideAuthInterceptor(provider),
            NetworkModule.provideTokenAuthenticator(provider),
        )
        return NetworkModule.provideMeApi(NetworkModule.provideApiRetrofit(client, NetworkModule.provideJson()))
    }

    private fun signIn(phone: String = PHONE): SessionResponse = runBlocking {
        val challenge = authApi.requestOtp(OtpRequest(phone, OtpPurpose.LOGIN)).body()!!
        authApi.verifyOtp(OtpVerifyRequest(challenge.challengeId, backend.lastCode(phone)!!)).body()!!.session!!
    }

    @Test
    fun authenticatedCallReadsTheAccount() = runBlocking {
        val session = signIn()
        tokens.access = session.accessToken

        val me = ApiCall.execute { meApi().me() }

        me as ApiResult.Success
        assertEquals(session.userId, me.value.userId)
        assertEquals("+989121234567", me.value.phone)
        assertEquals(emptyList<String?>(), tokens.failedBearers)
    }

    @Test
    fun unauthorizedCallIsRefreshedAndRetried() = runBlocking {
        val session = signIn()
        // Only a refresh token is set, so the first request goes out with no bearer.
        tokens.refresh = session.refreshToken

        val plan = ApiCall.execute { meApi().plan() }

        assertEquals("free", (plan as ApiResult.Success).value.plan)
        // One refresh happened, asked to replace a null bearer, and the retried call succeeded.
        assertEquals(listOf<String?>(null), tokens.failedBearers)
        assertNotEquals(session.refreshToken, tokens.refresh)
        // The refresh token rotated: the old one is refused.
        assertEquals(401, authApi.refresh(RefreshRequest(session.refreshToken)).execute().code())
    }

    @Test
    fun refusedRetryEndsTheSession() = runBlocking {
        signIn()
        tokens.access = "stale"
        // This session side hands out a token that the server refuses as well.
        val refusing = object : AccessTokenProvider by tokens {
            // Every other member is delegated to tokens, so the lost flag read below is set on
            // tokens itself.
            override fun refreshAfterUnauthorized(failedBearer: String?) = "also-refused"
        }

        val me = ApiCall.execute { meApi(refusing).me() }

        assertEquals(ApiResult.Failure(ApiFailure.Unauthorized("UNAUTHORIZED")), me)
        // After the retry with the new token is refused as well, the provider is told the session
        // is lost.
        assertTrue(tokens.lost)
    }

    @Test
    fun errorBodiesMapToFailures() = runBlocking {
        // A five-digit number is not a valid Iranian mobile; the error names the phone field.
        val invalid = ApiCall.execute { authApi.requestOtp(OtpRequest("12345", OtpPurpose.LOGIN)) }
        assertEquals(
            ApiResult.Failure(ApiFailure.Validation("INVALID_IRANIAN_MOBILE", listOf(ApiFieldError("phone", "INVALID_IRANIAN_MOBILE")))),
            invalid,
        )

        val first = ApiCall.execute { authApi.requestOtp(OtpRequest(PHONE, OtpPurpose.LOGIN)) }
        // The default backend store refuses a second code for the same phone right away, with a
        // wait of 1 to 60 seconds.
        val again = ApiCall.execute { authApi.requestOtp(OtpRequest(PHONE, OtpPurpose.LOGIN)) }
        val limited = (again as ApiResult.Failure).failure as ApiFailure.RateLimited
        assertEquals("OTP_RESEND_TOO_SOON", limited.code)
        assertTrue(limited.retryAfterSeconds!! in 1..60)

        val challenge = (first as ApiResult.Success).value.challengeId
        // One more than the real code, modulo a million and padded to six digits, so it never
        // matches.
        val wrongCode = "%06d".format((backend.lastCode(PHONE)!!.toInt() + 1) % 1_000_000)
        val wrong = ApiCall.execute { authApi.verifyOtp(OtpVerifyRequest(challenge, wrongCode)) }
        assertEquals(ApiResult.Failure(ApiFailure.Unknown("INVALID_OTP_CODE")), wrong)
    }

    @Test
    fun undecodableOrUnreachableAnswersFail() = runBlocking {
        // A response field the DTO lacks fails the decoding instead of being dropped.
        val padded = OkHttpClient.Builder().addInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // Inserts an unknown field at the start of the JSON object; string() has consumed the
            // body, so a new one is built with the same content type.
            val body = response.body!!.string().replaceFirst("{", "{\"extra\":1,")
            response.newBuilder().body(body.toResponseBody(response.body!!.contentType())).build()
        }.build()
        val strict = NetworkModule.provideAuthApi(authRetrofit(padded))
        val extra = ApiCall.execute { strict.requestOtp(OtpRequest(PHONE, OtpPurpose.LOGIN)) }
        // The added field makes decoding fail, which is reported as Malformed.
        assertTrue((extra as ApiResult.Failure).failure is ApiFailure.Malformed)

        backend.stop()
        // With the backend stopped the connection fails, which is reported as Network.
        val offline = ApiCall.execute { authApi.requestOtp(OtpRequest(PHONE, OtpPurpose.LOGIN)) }
        assertTrue((offline as ApiResult.Failure).failure is ApiFailure.Network)
    }

    private companion object {
        const val PHONE = "09121234567"
    }
}
