package ir.lorleria.app.ui.screens.plus

import ir.lorleria.app.data.remote.ApiResult
import kotlinx.coroutines.flow.update

/** Loads payment history into [PlusUiState.payments]; marks it failed when the request fails. */
internal suspend fun PlusViewModel.reloadPayments() = when (val result = billing.payments()) {
    is ApiResult.Success -> _state.update { it.copy(payments = PlusLoad.Ready(result.value)) }
    is ApiResult.Failure -> _state.update { it.copy(payments = PlusLoad.Failed) }
}
