/*
 * Runs SessionManager against BackendStandIn over real HTTP, using the app's own network, database
 * and keystore wiring. It follows a session from code sign-in through restart, refresh, sign-out
 * and account closure. Each manager comes from newManager, which waits out restoration, so a
 * second manager stands for an app restart reading the same token store, preferences and database.
 * Codes are read from the backend with lastCode, and signUp and proof do the request-and-verify
 * exchange for a LOGIN or a SENSITIVE code.
 */
package ir.lorleria.app.data.auth

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ir.lorleria.app.data.local.DatabaseModule
import ir.lorleria.app.data.local.LorleriaDatabase
import ir.lorleria.app.data.remote.AccessTokenProvider
import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiFailure
import ir.lorleria.app.data.remote.ApiFieldError
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.AuthApi
import ir.lorleria.app.data.remote.MeApi
import ir.lorleria.app.data.remote.NetworkModule
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.data.remote.dto.OtpRequest
import ir.lorleria.app.data.remote.dto.OtpVerifyRequest
import ir.lorleria.app.data.remote.dto.RefreshRequest
import ir.lorleria.app.data.repository.AccountRepository
import ir.lorleria.stubs.AndroidKeyStoreStandIn
import ir.lorleria.stubs.BackendStandIn
import ir.lorleria.stubs.BackendStore
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** SessionManager wired as the app's component wires it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionManagerTest {
    /**
     * A resend wait of zero lets one test request several codes for the same phone in a row.
     */
    private val backend = BackendStandIn(BackendStore(resendAfterSeconds = 0))
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failed child from cancelling the manager's other work; the scope is
     * cancelled in tearDown.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var db: LorleriaDatabase
    private lateinit var authApi: AuthApi

    @Before
    fun setUp() {
        // Installed before any token store is built, since KeystoreRefreshTokenStore is given an
        // AndroidKeystoreKeyProvider.
        AndroidKeyStoreStandIn.install()
        // The base URL property is set before the clients below are built, and cleared again in
        // tearDown.
        System.setProperty("lorleria.baseUrl", backend.start().baseUrl)
        db = DatabaseModule.provideDatabase(context)
        val authClient = NetworkModule.provideAuthHttpClient(NetworkModule.provideNativeHeaders())
        authApi = NetworkModule.provideAuthApi(NetworkModule.provideAuthRetrofit(authClient, NetworkModule.provideJson()))
    }

    @After
    fun tearDown() {
        // Background work is stopped before the database and backend it may still use are closed.
        scope.cancel()
        db.close()
        backend.stop()
        System.clearProperty("lorleria.baseUrl")
    }

    /**
     * Builds a MeApi whose interceptor and authenticator both go through tokens, so a 401 on it
     * drives that provider's refresh.
     */
    private fun meApiOf(tokens: AccessTokenProvider): MeApi {
        val client = NetworkModule.provideApiHttpClient(
            NetworkModule.provideNativeHeaders(),
            NetworkModule.provideAuthInterceptor(tokens),
            NetworkModule.provideTokenAuthenticator(tokens),
        )
        return NetworkModule.provideMeApi(NetworkModule.provideApiRetrofit(client, NetworkModule.provideJson()))
    }

    private fun tokenStore() = KeystoreRefreshTokenStore(context, AndroidKeystoreKeyProvider())

    /** A new manager (as after an app restart), once it has restored the stored session. */
    private fun newManager(): SessionManager {
        // lateinit lets the MeApi factory lambda name the manager itself as its token provider;
        // manager must be assigned before that lambda first runs.
        lateinit var manager: SessionManager
        manager = SessionManager(
            authApi, { meApiOf(manager) }, tokenStore(), SessionPreferences(context),
            db.settingsDao(), db.outboxDao(), db, Clock.systemUTC(), scope,
        )
        // Blocks until the restore from stored tokens has settled on any state other than
        // Restoring.
        runBlocking { manager.state.first { it != SessionState.Restoring } }
        return manager
    }

    private suspend fun signUp(manager: SessionManager): String {
        val challenge = (manager.requestOtp(PHONE, OtpPurpose.LOGIN) as ApiResult.Success).value
        // A new phone's first verified LOGIN code opens a session that still needs sign-up.
        assertEquals(OtpVerifyResult.Session(needsSignup = true), manager.verifyOtp(challenge.challengeId, backend.lastCode(PHONE)!!))
        assertEquals(ApiResult.Success(Unit), manager.completeSignup("Sara", acceptTerms = true))
        // After completeSignup the manager is SignedIn, and the user id is read from that state.
        return (manager.state.value as SessionState.SignedIn).userId
    }

    /** A SENSITIVE code checked through [manager]: its challenge id is the proof. */
    private suspend fun proof(manager: SessionManager): String {
        val challenge = (manager.requestOtp(PHONE, OtpPurpose.SENSITIVE) as ApiResult.Success).value
        assertEquals(OtpVerifyResult.Proof, manager.verifyOtp(challenge.challengeId, backend.lastCode(PHONE)!!))
        return challenge.challengeId
    }

    @Test
    fun codeSignInIsRestoredByANewManager() = runBlocking {
        val first = newManager()
        assertEquals(SessionState.SignedOut, first.state.value)

        val userId = signUp(first)

        assertEquals("Sara", db.settingsDao().current()?.name)
        // A second manager over the same stores comes back SignedIn as the same user.
        assertEquals(SessionState.SignedIn(userId), newManager().state.value)
    }

    @Test
    fun wrongCodeOrRefusedTermsDoNotSignIn() = runBlocking {
        val manager = newManager()
        val challenge = (manager.requestOtp(PHONE, OtpPurpose.LOGIN) as ApiResult.Success).value
        // Adds one to the real code modulo a million and pads to six digits, so it always differs:
        // 999999 becomes 000000.
        val wrongCode = "%06d".format((backend.lastCode(PHONE)!!.toInt() + 1) % 1_000_000)

        assertEquals(OtpVerifyResult.Failure(ApiFailure.Unknown("INVALID_OTP_CODE")), manager.verifyOtp(challenge.challengeId, wrongCode))
        // A wrong guess does not use up the challenge: the right code still verifies afterwards.
        assertEquals(OtpVerifyResult.Session(needsSignup = true), manager.verifyOtp(challenge.challengeId, backend.lastCode(PHONE)!!))
        val terms = ApiFailure.Validation("TERMS_ACCEPTANCE_REQUIRED", listOf(ApiFieldError("acceptTerms", "TERMS_ACCEPTANCE_REQUIRED")))
        assertEquals(ApiResult.Failure(terms), manager.completeSignup("Sara", acceptTerms = false))
        assertEquals(SessionState.SignedOut, manager.state.value)
        // Refused terms leave no refresh token stored.
        assertNull(tokenStore().read())
    }

    @Test
    fun restoredSessionRefreshesAndRotatesTheRefreshToken() = runBlocking {
        signUp(newManager())
        val before = tokenStore().read()!!
        val restored = newManager()

        // The call must succeed through the restored session; the assertions below show it
        // refreshed on the way.
        assertTrue(ApiCall.execute { meApiOf(restored).me() } is ApiResult.Success)

        assertNotEquals(before, tokenStore().read())
        // The refresh token from before the call is now refused, so each refresh rotates it.
        assertEquals(401, authApi.refresh(RefreshRequest(before)).execute().code())
    }

    @Test
    fun refusedRefreshAsksForLoginAndKeepsLocalData() = runBlocking {
        val manager = newManager()
        signUp(manager)
        // Revoking all sessions on the server makes the next refresh fail.
        authApi.logoutAll(RefreshRequest(tokenStore().read()!!))

        assertEquals(ApiResult.Failure(ApiFailure.Unauthorized("UNAUTHORIZED")), ApiCall.execute { meApiOf(manager).me() })

        assertEquals(SessionState.NeedsLogin, manager.state.value)
        assertNull(tokenStore().read())
        // Losing the session keeps the local settings row, unlike signOut below.
        assertNotNull(db.settingsDao().current())
        // NeedsLogin is remembered across a restart.
        assertEquals(SessionState.NeedsLogin, newManager().state.value)
    }

    @Test
    fun signOutClearsTokensAndLocalData() = runBlocking {
        val manager = newManager()
        signUp(manager)
        val token = tokenStore().read()!!

        manager.signOut()

        assertEquals(SessionState.SignedOut, manager.state.value)
        assertNull(tokenStore().read())
        assertNull(db.settingsDao().current())
        // Sign-out also ends the token on the server.
        assertEquals(401, authApi.refresh(RefreshRequest(token)).execute().code())
        assertEquals(SessionState.SignedOut, newManager().state.value)
    }

    @Test
    fun signOutEverywhereEndsOtherDevicesSessions() = runBlocking {
        val manager = newManager()
        signUp(manager)
        val challenge = authApi.requestOtp(OtpRequest(PHONE, OtpPurpose.LOGIN)).body()!!
        // A second session for the same phone, made straight through authApi, stands for another
        // device.
        val otherDevice = authApi.verifyOtp(OtpVerifyRequest(challenge.challengeId, backend.lastCode(PHONE)!!)).body()!!.session!!

        assertEquals(ApiResult.Success(Unit), manager.signOutEverywhere())

        assertEquals(SessionState.SignedOut, manager.state.value)
        // That other device's refresh token is refused after signOutEverywhere.
        assertEquals(401, authApi.refresh(RefreshRequest(otherDevice.refreshToken)).execute().code())
    }

    @Test
    fun passwordSignInAfterSettingAPassword() = runBlocking {
        val manager = newManager()
        signUp(manager)
        val account = AccountRepository(meApiOf(manager), manager, db.settingsDao())
        // Setting a password needs the challenge id of a verified SENSITIVE code as proof.
        assertEquals(ApiResult.Success(Unit), account.changePassword("secret-pass", challengeId = proof(manager)))
        manager.signOut()

        // A wrong password is refused as Unauthorized with INVALID_CREDENTIALS.
        assertEquals(ApiResult.Failure(ApiFailure.Unauthorized("INVALID_CREDENTIALS")), manager.loginWithPassword(PHONE, "wrong-pass"))
        assertEquals(ApiResult.Success(Unit), manager.loginWithPassword(PHONE, "secret-pass"))
        assertTrue(manager.state.value is SessionState.SignedIn)
    }

    @Test
    fun closedAccountShowsUntilAcknowledged() = runBlocking {
        val manager = newManager()
        val userId = signUp(manager)
        val account = AccountRepository(meApiOf(manager), manager, db.settingsDao())

        assertEquals(ApiResult.Success(Unit), account.deactivate(challengeId = proof(manager)))

        // Deactivation ends in Closed and clears the local settings row.
        assertEquals(SessionState.Closed, manager.state.value)
        assertNull(db.settingsDao().current())
        val restarted = newManager()
        // Closed survives a restart until acknowledgeClosed turns it into SignedOut.
        assertEquals(SessionState.Closed, restarted.state.value)
        restarted.acknowledgeClosed()
        assertEquals(SessionState.SignedOut, restarted.state.value)
        // The phone number is free again: signing in with it makes a new account.
        assertNotEquals(userId, signUp(restarted))
    }

    private companion object {
        const val PHONE = "09121234567"
    }
}
