package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

class TaskRepositoryObserveAllMapCollector<T>(
    private val downstream: FlowCollector<List<Task>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // An empty list emits an empty list; a non-List value throws on cast.
        downstream.emit((value as List<TaskEntity>).map { it.toDomain() })
    }
}
