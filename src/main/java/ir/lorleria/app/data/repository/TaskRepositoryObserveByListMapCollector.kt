package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

class TaskRepositoryObserveByListMapCollector<T>(
    private val downstream: FlowCollector<List<Task>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Empty lists pass through as empty; map keeps the entities' order.
        downstream.emit((value as List<TaskEntity>).map { it.toDomain() })
    }
}
