package ir.lorleria.app.data.auth

import dagger.Lazy
import ir.lorleria.app.data.local.LorleriaDatabase
import ir.lorleria.app.data.local.dao.OutboxDao
import ir.lorleria.app.data.local.dao.SettingsDao
import ir.lorleria.app.data.local.toEntity
import ir.lorleria.app.data.remote.AccessTokenProvider
import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiFailure
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.AuthApi
import ir.lorleria.app.data.remote.MeApi
import ir.lorleria.app.data.remote.dto.EmailLoginRequest
import ir.lorleria.app.data.remote.dto.OtpChallenge
import ir.lorleria.app.data.remote.dto.OtpPurpose
import ir.lorleria.app.data.remote.dto.OtpRequest
import ir.lorleria.app.data.remote.dto.OtpVerifyRequest
import ir.lorleria.app.data.remote.dto.PasswordLoginRequest
import ir.lorleria.app.data.remote.dto.PasswordResetRequest
import ir.lorleria.app.data.remote.dto.RefreshRequest
import ir.lorleria.app.data.remote.dto.SessionResponse
import ir.lorleria.app.data.remote.dto.SignupRequest
import java.io.IOException
import java.time.Clock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The account session: sign-in (SMS code, password), sign-up, the access token (in memory) and
 * the refresh token (encrypted at rest), refresh on `401`, sign-out and account closing.
 *
 * The stored session is restored on [scope] as soon as this is built: [state] starts at
 * Restoring and moves to SignedIn, SignedOut, NeedsLogin or Closed. After a restart the access
 * token is fetched on the first `401`. [meApi] is a Lazy because its client leads back here.
 * Sign-out clears the whole database, the outbox with it; `outboxDao` and `clock` are taken by
 * the generated wiring and not needed here.
 */
@Singleton
class SessionManager @Inject constructor(
    private val authApi: AuthApi,
    private val meApi: Lazy<MeApi>,
    private val tokenStore: RefreshTokenStore,
    private val prefs: SessionPreferences,
    private val settingsDao: SettingsDao,
    outboxDao: OutboxDao,
    private val database: LorleriaDatabase,
    clock: Clock,
    private val scope: CoroutineScope,
) : SessionGate, AccessTokenProvider {
    private val _state = MutableStateFlow<SessionState>(SessionState.Restoring)
    override val state: StateFlow<SessionState> = _state.asStateFlow()

    @Volatile
    private var accessToken: String? = null

    /** A new account's session, held until [completeSignup]. */
    private var pendingSignup: SessionResponse? = null

    init {
        scope.launch(Dispatchers.IO) { restore() }
    }

    private fun restore() {
        val userId = prefs.userId
        _state.value = when {
            prefs.closed -> SessionState.Closed
            userId == null -> SessionState.SignedOut
            tokenStore.read() == null -> SessionState.NeedsLogin
            else -> SessionState.SignedIn(userId)
        }
    }

    /** Sends an SMS code to [phone] for [purpose]. */
    suspend fun requestOtp(phone: String, purpose: OtpPurpose): ApiResult<OtpChallenge> =
        ApiCall.execute { authApi.requestOtp(OtpRequest(phone, purpose)) }

    /** Checks a code: signs in for a LOGIN challenge, else turns the challenge into a proof. */
    suspend fun verifyOtp(challengeId: String, code: String): OtpVerifyResult =
        when (val result = ApiCall.execute { authApi.verifyOtp(OtpVerifyRequest(challengeId, code)) }) {
            is ApiResult.Failure -> OtpVerifyResult.Failure(result.failure)
            is ApiResult.Success -> when (val session = result.value.session) {
                null -> OtpVerifyResult.Proof
                else -> {
                    if (session.needsSignup) pendingSignup = session else establish(session)
                    OtpVerifyResult.Session(session.needsSignup)
                }
            }
        }

    /** Finishes a new account with its name and the accepted terms, then signs in. */
    suspend fun completeSignup(name: String, acceptTerms: Boolean): ApiResult<Unit> {
        val session = pendingSignup ?: return ApiResult.Failure(ApiFailure.Unauthorized(null))
        return when (val result = ApiCall.execute { authApi.signup("Bearer ${session.accessToken}", SignupRequest(name, acceptTerms)) }) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> {
                pendingSignup = null
                establish(session)
                ApiResult.Success(Unit)
            }
        }
    }

    suspend fun loginWithPassword(phone: String, password: String): ApiResult<Unit> =
        signIn(ApiCall.execute { authApi.loginPassword(PasswordLoginRequest(phone, password)) })

    suspend fun loginWithEmail(email: String, password: String): ApiResult<Unit> =
        signIn(ApiCall.execute { authApi.loginEmail(EmailLoginRequest(email, password)) })

    suspend fun requestPasswordReset(email: String): ApiResult<Unit> =
        ApiCall.execute { authApi.requestPasswordReset(PasswordResetRequest(email)) }

    private suspend fun signIn(result: ApiResult<SessionResponse>): ApiResult<Unit> = when (result) {
        is ApiResult.Failure -> result
        is ApiResult.Success -> ApiResult.Success(establish(result.value))
    }

    /** Keeps the tokens, stores the account's settings and moves to SignedIn. */
    private suspend fun establish(session: SessionResponse) = withContext(Dispatchers.IO) {
        // Another account's rows must not mix with this one's.
        if (prefs.userId != null && prefs.userId != session.userId) database.clearAllTables()
        accessToken = session.accessToken
        tokenStore.write(session.refreshToken)
        prefs.userId = session.userId
        val me = ApiCall.execute { meApi.get().me() }
        if (me is ApiResult.Success) settingsDao.upsert(me.value.toDomain().toEntity())
        _state.value = SessionState.SignedIn(session.userId)
    }

    override fun currentAccessToken(): String? = accessToken

    /** One refresh at a time: a caller whose token was already replaced gets the new one. */
    @Synchronized
    override fun refreshAfterUnauthorized(failedBearer: String?): String? {
        accessToken?.let { if (it != failedBearer) return it }
        val refreshToken = tokenStore.read() ?: return null
        val response = try {
            authApi.refresh(RefreshRequest(refreshToken)).execute()
        } catch (e: IOException) {
            return null
        }
        val session = response.body()
        if (!response.isSuccessful || session == null) {
            if (response.code() == HTTP_UNAUTHORIZED) onAuthenticationLost()
            return null
        }
        tokenStore.write(session.refreshToken)
        accessToken = session.accessToken
        return session.accessToken
    }

    /** Tokens are dropped; local rows stay so unsynced changes survive the next sign-in. */
    override fun onAuthenticationLost() {
        accessToken = null
        tokenStore.clear()
        if (_state.value is SessionState.SignedIn) _state.value = SessionState.NeedsLogin
    }

    /** The refresh token, sent with a password or phone change so the server keeps this session. */
    fun refreshTokenForPasswordChange(): String? = tokenStore.read()

    /** Ends this session (best effort on the server) and clears the tokens and local data. */
    suspend fun signOut() {
        tokenStore.read()?.let { token -> ApiCall.execute { authApi.logout(RefreshRequest(token)) } }
        clearLocal()
        _state.value = SessionState.SignedOut
    }

    /** Ends every session of the account; on success clears this device like [signOut]. */
    suspend fun signOutEverywhere(): ApiResult<Unit> {
        val result = tokenStore.read()?.let { token -> ApiCall.execute { authApi.logoutAll(RefreshRequest(token)) } }
            ?: ApiResult.Success(Unit)
        if (result is ApiResult.Success) {
            clearLocal()
            _state.value = SessionState.SignedOut
        }
        return result
    }

    /** After the server closed the account: clears this device and shows Closed until acknowledged. */
    suspend fun markAccountClosed() {
        clearLocal()
        prefs.closed = true
        _state.value = SessionState.Closed
    }

    /** Leaves the account-closed notice. */
    fun acknowledgeClosed() {
        prefs.closed = false
        _state.value = SessionState.SignedOut
    }

    private suspend fun clearLocal() = withContext(Dispatchers.IO) {
        accessToken = null
        pendingSignup = null
        tokenStore.clear()
        prefs.clear()
        database.clearAllTables()
    }

    private companion object {
        const val HTTP_UNAUTHORIZED = 401
    }
}
