package ir.lorleria.app.data.repository

import ir.lorleria.app.core.prefs.OnboardingSeenStore
import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.MeApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Whether the signed-in user still has to see onboarding, and the server's "seen" stamp. The stamp
 * is kept pending in [seen] until the server takes it, so a failed send is retried.
 */
@Singleton
class OnboardingRepository @Inject constructor(
    private val meApi: MeApi,
    private val settings: SettingsRepository,
    private val seen: OnboardingSeenStore,
) {
    /** Pending while the account has no onboarding stamp and this device has not finished it. */
    fun observePending(): Flow<Boolean> =
        combine(settings.observe(), seen.seen) { user, seenHere -> user != null && user.onboardingSeenAt == null && !seenHere }

    suspend fun complete() {
        seen.markSeen()
        seen.stampPending = true
        retryStamp()
    }

    /** Sends a pending stamp and stores the settings the server returns. */
    suspend fun retryStamp() {
        if (!seen.stampPending) return
        val result = ApiCall.execute { meApi.markOnboardingSeen() }
        if (result is ApiResult.Success) {
            settings.store(result.value.toDomain())
            seen.stampPending = false
        }
    }

    /** Finishes onboarding on this device only; the account keeps no stamp. */
    fun acknowledgeLocally() = seen.markSeen()
}
