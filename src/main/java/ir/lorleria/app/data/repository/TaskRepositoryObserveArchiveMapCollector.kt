/*
 * Turns each received list of task entities into domain tasks and passes the new list to the
 * downstream collector.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

class TaskRepositoryObserveArchiveMapCollector(
    private val downstream: FlowCollector<List<Task>>,
) : FlowCollector<List<TaskEntity>> {
    override suspend fun emit(value: List<TaskEntity>) {
        // An empty list is still emitted, as an empty list.
        downstream.emit(value.map { it.toDomain() })
    }
}
