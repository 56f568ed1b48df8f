package ir.lorleria.app.ui.screens.plus

import ir.lorleria.app.data.remote.ApiResult
import kotlinx.coroutines.flow.update

/** Loads billing catalog and pins [PlusUiState.selectedPlanCode] to the first plan when unset. */
internal suspend fun PlusViewModel.reloadCatalog() = when (val result = billing.catalog()) {
    is ApiResult.Success -> _state.update {
        // An existing selection survives reloads; with no prior selection and an empty plan list
        // it stays null.
        it.copy(
            catalog = PlusLoad.Ready(result.value),
            selectedPlanCode = it.selectedPlanCode ?: result.value.plans.firstOrNull()?.code
        )
    }
    is ApiResult.Failure -> _state.update { it.copy(catalog = PlusLoad.Failed) }
}
