/*
 * Presents an entity-list flow as a task-list flow; each collect call starts its own upstream
 * collection through a new ObserveByStatusCollector, so conversion happens per emission.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveByStatusFlow(
    private val upstream: Flow<List<TaskEntity>>,
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        upstream.collect(ObserveByStatusCollector(collector))
    }
}
