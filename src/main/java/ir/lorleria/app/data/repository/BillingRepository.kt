/*
 * Wraps each billing API call in ApiCall.execute and turns a successful response into domain
 * values. A Failure passes through unchanged. Every method follows the same success-or-failure
 * mapping, and CheckoutSession carries the checkout result.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.remote.ApiCall
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.remote.BillingApi
import ir.lorleria.app.data.remote.dto.CheckoutRequest
import ir.lorleria.app.domain.model.BillingCatalog
import ir.lorleria.app.domain.model.Payment
import javax.inject.Inject
import javax.inject.Singleton

/** Outcome of starting a checkout: the payment id and where to send the user to pay. */
data class CheckoutSession(val paymentId: String, val redirectUrl: String)

/** The plans catalog and payment history. */
@Singleton
class BillingRepository @Inject constructor(
    private val api: BillingApi,
) {
    suspend fun catalog(): ApiResult<BillingCatalog> =
        when (val result = ApiCall.execute { api.plans() }) {
            is ApiResult.Success -> ApiResult.Success(result.value.toDomain())
            is ApiResult.Failure -> result
        }

    suspend fun payments(): ApiResult<List<Payment>> =
        when (val result = ApiCall.execute { api.payments() }) {
            is ApiResult.Success -> ApiResult.Success(result.value.items.map { dto -> dto.toDomain() })
            is ApiResult.Failure -> result
        }

    /**
     * The planCode is wrapped in a CheckoutRequest. The response's paymentId and redirectUrl
     * become a CheckoutSession.
     */
    suspend fun checkout(planCode: String): ApiResult<CheckoutSession> =
        when (val result = ApiCall.execute { api.checkout(CheckoutRequest(planCode)) }) {
            is ApiResult.Success -> ApiResult.Success(CheckoutSession(result.value.paymentId, result.value.redirectUrl))
            is ApiResult.Failure -> result
        }
}
