package ir.lorleria.app.ui.screens.plus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.lorleria.app.data.remote.ApiResult
import ir.lorleria.app.data.repository.BillingRepository
import ir.lorleria.app.data.repository.PlanRepository
import java.time.Clock
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Plus: the plan, the plans on sale, checkout in the browser and the payments. The purchase itself is the server's. */
@HiltViewModel
class PlusViewModel @Inject constructor(
    internal val billing: BillingRepository,
    internal val plans: PlanRepository,
    internal val clock: Clock,
) : ViewModel() {
    internal val _state = MutableStateFlow(PlusUiState(instant = clock.instant()))
    val state: StateFlow<PlusUiState> = _state.asStateFlow()
    private val pages = Channel<String>(Channel.BUFFERED)

    /** Payment pages to open in the browser, one per checkout. */
    val paymentPages: Flow<String> = pages.receiveAsFlow()

    init {
        viewModelScope.launch { plans.observe().filterNotNull().collect(PlusViewModelStateCollector(this@PlusViewModel)) }
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            reloadCatalog()
            reloadPayments()
            refreshPlansOnReload()
        }
    }

    /** Back from the payment page: the plan may have changed. */
    fun onResumed() {
        viewModelScope.launch { refreshPlansOnResumed() }
    }

    fun selectPlan(code: String) = _state.update { it.copy(selectedPlanCode = code) }

    /** Starts a payment for the picked plan and hands its page to [paymentPages]; nothing without a pick. */
    fun checkout() {
        val code = _state.value.selectedPlanCode ?: return
        _state.update { it.copy(checkingOut = true, checkoutFailed = false) }
        viewModelScope.launch {
            when (val result = billing.checkout(code)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(checkingOut = false, paymentId = result.value.paymentId, outcome = null) }
                    pages.send(result.value.redirectUrl)
                    reloadPayments()
                }
                is ApiResult.Failure -> _state.update { it.copy(checkingOut = false, checkoutFailed = true) }
            }
        }
    }

    /** Reads the payments and the plan again; [PlusUiState.outcome] becomes the status of the last checkout's payment. */
    fun checkPayment() {
        viewModelScope.launch {
            reloadPayments()
            refreshPlansAfterCheckPayment()
            _state.update { s ->
                s.copy(outcome = (s.payments as? PlusLoad.Ready)?.value?.firstOrNull { it.id == s.paymentId }?.status)
            }
        }
    }
}
