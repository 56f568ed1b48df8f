package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.EmailLoginRequest
import ir.lorleria.app.data.remote.dto.OtpChallenge
import ir.lorleria.app.data.remote.dto.OtpRequest
import ir.lorleria.app.data.remote.dto.OtpVerifyRequest
import ir.lorleria.app.data.remote.dto.OtpVerifyResponse
import ir.lorleria.app.data.remote.dto.PasswordLoginRequest
import ir.lorleria.app.data.remote.dto.PasswordResetRequest
import ir.lorleria.app.data.remote.dto.RefreshRequest
import ir.lorleria.app.data.remote.dto.SessionResponse
import ir.lorleria.app.data.remote.dto.SettingsResponse
import ir.lorleria.app.data.remote.dto.SignupRequest
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** Sign-in and token endpoints; served through the auth client (no bearer, no refresh). */
interface AuthApi {

    /** Sends an SMS code to [OtpRequest.phone]. */
    @POST("auth/otp/request")
    suspend fun requestOtp(@Body body: OtpRequest): Response<OtpChallenge>

    /** Checks a code: a session for sign-in, a proof for the other purposes. */
    @POST("auth/otp/verify")
    suspend fun verifyOtp(@Body body: OtpVerifyRequest): Response<OtpVerifyResponse>

    /** Completes a new account (name, terms) with the session that [verifyOtp] issued. */
    @POST("auth/signup")
    suspend fun signup(@Header("Authorization") bearer: String, @Body body: SignupRequest): Response<SettingsResponse>

    @POST("auth/login/password")
    suspend fun loginPassword(@Body body: PasswordLoginRequest): Response<SessionResponse>

    /** Legacy email sign-in. */
    @POST("auth/login")
    suspend fun loginEmail(@Body body: EmailLoginRequest): Response<SessionResponse>

    @POST("auth/password/forgot")
    suspend fun requestPasswordReset(@Body body: PasswordResetRequest): Response<Unit>

    /** Blocking on purpose: called from the OkHttp authenticator thread. Rotates the refresh token. */
    @POST("auth/refresh")
    fun refresh(@Body body: RefreshRequest): Call<SessionResponse>

    /** Ends the session of this refresh token. */
    @POST("auth/logout")
    suspend fun logout(@Body body: RefreshRequest): Response<Unit>

    /** Ends every session of the account. */
    @POST("auth/logout-all")
    suspend fun logoutAll(@Body body: RefreshRequest): Response<Unit>
}
