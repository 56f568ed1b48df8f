package ir.lorleria.app.ui.screens.plus

import ir.lorleria.app.domain.model.BillingCatalog
import ir.lorleria.app.domain.model.Payment
import ir.lorleria.app.domain.model.PlanState
import java.time.Instant

/** A part of the Plus screen fetched from the server. */
sealed interface PlusLoad<out T> {
    data object Loading : PlusLoad<Nothing>

    data object Failed : PlusLoad<Nothing>

    data class Ready<T>(val value: T) : PlusLoad<T>
}

/**
 * The Plus screen: plans on sale and the one picked, payment history, the cached plan and when it
 * was read ([instant]), and the last checkout: in flight, refused, its payment id and, once checked,
 * that payment's status ([outcome]).
 */
data class PlusUiState(
    val instant: Instant,
    val catalog: PlusLoad<BillingCatalog> = PlusLoad.Loading,
    val selectedPlanCode: String? = null,
    val payments: PlusLoad<List<Payment>> = PlusLoad.Loading,
    val planState: PlanState? = null,
    val checkingOut: Boolean = false,
    val checkoutFailed: Boolean = false,
    val paymentId: String? = null,
    val outcome: String? = null,
)
