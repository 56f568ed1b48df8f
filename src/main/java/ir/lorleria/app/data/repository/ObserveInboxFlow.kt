/*
 * Flow whose collect subscribes upstream through an ObserveInboxCollector, so every upstream list
 * reaches the caller as inboxTasks' result for the stored inboxId.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveInboxFlow(
    private val upstream: Flow<List<Task>>,
    private val inboxId: String,
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        upstream.collect(ObserveInboxCollector(collector, inboxId))
    }
}
