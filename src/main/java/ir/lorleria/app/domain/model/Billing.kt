package ir.lorleria.app.domain.model

import java.time.Instant

/** One hundred, for percentage arithmetic. */
private const val PERCENT = 100L

/** The Plus plans on sale. */
data class BillingCatalog(val plans: List<BillingPlan>)

/** One plan: [months] of Plus for [price] toman. */
data class BillingPlan(val code: String, val months: Int, val price: Long)

/** One checkout attempt; [status] is the server's word (pending, paid, failed, canceled, refunded). */
data class Payment(
    val id: String,
    val planCode: String,
    val status: String,
    val amount: Long,
    val createdAt: Instant,
    val paidAt: Instant?,
    val ref: String?,
)
