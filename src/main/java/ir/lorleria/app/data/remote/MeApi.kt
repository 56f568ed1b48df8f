package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.ChangePasswordRequest
import ir.lorleria.app.data.remote.dto.ChangePhoneRequest
import ir.lorleria.app.data.remote.dto.DeactivateAccountRequest
import ir.lorleria.app.data.remote.dto.FeedbackRequest
import ir.lorleria.app.data.remote.dto.PlanResponse
import ir.lorleria.app.data.remote.dto.SettingsResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Account/settings API.
 */
interface MeApi {

    /** Current account and its settings. */
    @GET("auth/me")
    suspend fun me(): Response<SettingsResponse>

    /** Changes the password. */
    @POST("me/password")
    suspend fun changePassword(@Body body: ChangePasswordRequest): Response<Unit>

    /** Changes the account's phone; returns the updated [SettingsResponse]. */
    @POST("me/phone")
    suspend fun changePhone(@Body body: ChangePhoneRequest): Response<SettingsResponse>

    /** Deactivates the account. */
    @POST("me/deactivate")
    suspend fun deactivate(@Body body: DeactivateAccountRequest): Response<Unit>

    /** Exports the account's data. */
    @GET("me/export")
    suspend fun export(): Response<ResponseBody>

    /** Sends a feedback message. */
    @POST("feedback")
    suspend fun feedback(@Body body: FeedbackRequest): Response<ResponseBody>

    /** Marks onboarding as seen; returns the updated [SettingsResponse]. */
    @POST("me/onboarding/seen")
    suspend fun markOnboardingSeen(): Response<SettingsResponse>

    /** Current plan of the account. */
    @GET("me/plan")
    suspend fun plan(): Response<PlanResponse>
}
