package ir.lorleria.app.data.remote

import ir.lorleria.app.data.remote.dto.CheckoutRequest
import ir.lorleria.app.data.remote.dto.CheckoutResponse
import ir.lorleria.app.data.remote.dto.PaymentsResponse
import ir.lorleria.app.data.remote.dto.PlansResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** Plus plans, payments and checkout. */
interface BillingApi {
    @GET("billing/plans")
    suspend fun plans(): Response<PlansResponse>

    /** The account's payments, newest first. */
    @GET("billing/payments")
    suspend fun payments(): Response<PaymentsResponse>

    /** Starts a payment for a plan; the user pays at [CheckoutResponse.redirectUrl]. */
    @POST("billing/checkout")
    suspend fun checkout(@Body body: CheckoutRequest): Response<CheckoutResponse>
}
