package ir.lorleria.app.data.remote.dto

import ir.lorleria.app.domain.model.BillingCatalog
import ir.lorleria.app.domain.model.BillingPlan
import ir.lorleria.app.domain.model.Payment
import java.time.Instant
import kotlinx.serialization.Serializable

@Serializable
data class PlansResponse(val plans: List<PlanDto>) {
    /**
     * Keeps the server's plan order and maps each PlanDto field for field.
     */
    fun toDomain(): BillingCatalog = BillingCatalog(plans.map { BillingPlan(it.code, it.months, it.price) })
}

/** [months] of Plus for [price] toman. */
@Serializable
data class PlanDto(val code: String, val months: Int, val price: Long)

@Serializable
data class PaymentsResponse(val items: List<PaymentDto>)

/** [status]: pending, paid, failed, canceled or refunded. */
@Serializable
data class PaymentDto(
    val id: String,
    val planCode: String,
    val status: String,
    val amount: Long,
    val createdAt: String,
    val paidAt: String? = null,
    val ref: String? = null,
) {
    /**
     * Instant.parse needs zone-marked ISO-8601 text, such as text ending in Z. A null paidAt stays
     * null.
     */
    fun toDomain(): Payment =
        Payment(id, planCode, status, amount, Instant.parse(createdAt), paidAt?.let(Instant::parse), ref)
}

@Serializable
data class CheckoutRequest(val planCode: String)

@Serializable
data class CheckoutResponse(val paymentId: String, val redirectUrl: String)
