/*
 * Converts each task entity list it receives into domain tasks and forwards the result to the
 * wrapped downstream collector.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

class TaskRepositoryObserveAllMapCollector(
    private val downstream: FlowCollector<List<Task>>,
) : FlowCollector<List<TaskEntity>> {
    /**
     * The mapped list keeps the entities' order and size.
     */
    override suspend fun emit(value: List<TaskEntity>) {
        // An empty list emits an empty list.
        downstream.emit(value.map { it.toDomain() })
    }
}
