package ir.lorleria.app.data.repository

import ir.lorleria.app.data.auth.SessionManager
import ir.lorleria.app.data.local.toEntity
import ir.lorleria.app.data.local.dao.SettingsDao
import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiFailure
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.MeApi
import ir.lorleria.app.data.remote.dto.ChangePasswordRequest
import ir.lorleria.app.data.remote.dto.ChangePhoneRequest
import ir.lorleria.app.data.remote.dto.DeactivateAccountRequest
import ir.lorleria.app.data.remote.dto.FeedbackRequest

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Account-action operations over the network: password change, phone change,
 * account deactivation, data export and feedback. Every call returns a typed
 * [ApiResult]; failures are passed through unchanged as their [ApiFailure].
 */
@Singleton
class AccountRepository @Inject constructor(
    private val meApi: MeApi,
    private val session: SessionManager,
    private val settingsDao: SettingsDao,
) {

    /**
     * Changes the account password and returns the typed result (`Success` on
     * 2xx).
     */
    suspend fun changePassword(
        newPassword: String,
        currentPassword: String? = null,
        challengeId: String? = null,
    ): ApiResult<Unit> = ApiCall.execute {
        // The refresh token is read when the request is built, so it is the session's token at
        // call time.
        meApi.changePassword(
            ChangePasswordRequest(
                newPassword = newPassword,
                currentPassword = currentPassword,
                otpChallengeId = challengeId,
                refreshToken = session.refreshTokenForPasswordChange(),
            ),
        )
    }

    /**
     * Confirms an OTP phone change and persists the settings returned by the
     * backend. Typed result via [ApiResult] so the caller renders failure copy
     * from [ApiFailure].
     */
    suspend fun changePhone(challengeId: String): ApiResult<Unit> =
        when (val result = ApiCall.execute {
            // This uses the same refresh-token helper as changePassword, read inside the execute
            // block at request time.
            meApi.changePhone(
                ChangePhoneRequest(
                    otpChallengeId = challengeId,
                    refreshToken = session.refreshTokenForPasswordChange(),
                ),
            )
        }) {
            is ApiResult.Success -> {
                val settings = result.value.toDomain()
                // The write runs on Dispatchers.IO and is not wrapped, so a database error
                // propagates as an exception rather than as an ApiResult.Failure.
                withContext(Dispatchers.IO) { settingsDao.upsert(settings.toEntity()) }
                // The settings are already stored locally, so only Unit goes back to the caller.
                ApiResult.Success(Unit)
            }

            is ApiResult.Failure -> result
        }

    /**
     * Deactivates the account. The local session is marked closed only after
     * the backend confirms the operation.
     */
    suspend fun deactivate(password: String? = null, challengeId: String? = null): ApiResult<Unit> {
        val result = ApiCall.execute {
            meApi.deactivate(
                DeactivateAccountRequest(
                    password,
                    challengeId,
                ),
            )
        }
        // Only a confirmed Success closes the session; on any Failure the local session stays as
        // it was, so the user can retry while still signed in.
        if (result is ApiResult.Success) session.markAccountClosed()
        return result
    }

    /**
     * Downloads the account-data export and returns its body as a [String].
     * The body is read on [Dispatchers.IO]; a read error becomes a network
     * failure.
     */
    suspend fun export(): ApiResult<String> = when (val result = ApiCall.execute { meApi.export() }) {
        is ApiResult.Success -> withContext(Dispatchers.IO) {
            // Any exception while reading the body, not only I/O errors, becomes
            // ApiFailure.Network, so callers see one failure shape for a broken download.
            runCatching { result.value.string() }
                .fold(
                    onSuccess = { ApiResult.Success(it) },
                    onFailure = { ApiResult.Failure(ApiFailure.Network(it)) },
                )
        }

        is ApiResult.Failure -> result
    }

    /**
     * Sends the trimmed feedback message and collapses the result to
     * success/failure; the response body is not needed past a successful call.
     */
    suspend fun sendFeedback(message: String): ApiResult<Unit> =
        when (val result = ApiCall.execute { meApi.feedback(FeedbackRequest(message.trim())) }) {
            is ApiResult.Success -> ApiResult.Success(Unit)
            is ApiResult.Failure -> result
        }
}
