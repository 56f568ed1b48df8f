/*
 * Turns an entity-list flow into a task-list flow; every collect subscribes upstream anew, routing
 * emissions through a fresh ObserveFocusCollector for conversion.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveFocusFlow(
    private val upstream: Flow<List<TaskEntity>>,
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        upstream.collect(ObserveFocusCollector(collector))
    }
}
