package ir.lorleria.app.ui.screens.plus

import ir.lorleria.app.domain.model.PlanState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Relays emissions into [PlusViewModel._state] and timestamps each UI update from [PlusViewModel.clock].
 */
internal class PlusViewModelStateCollector(
    private val model: PlusViewModel
) : FlowCollector<PlanState> {

    override suspend fun emit(pulledPlan: PlanState) {
        // update may rerun this lambda under contention, reading the clock again; only the last
        // read is stored.
        model._state.update { s -> s.copy(planState = pulledPlan, instant = model.clock.instant()) }
    }
}
