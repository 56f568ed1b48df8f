package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted entity list to a list of domain models.
class TaskRepositoryObserveAllMap(
    private val upstream: Flow<List<TaskEntity>>,
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        // Collecting twice runs the upstream twice; each entity list becomes exactly one emitted
        // list, in order.
        upstream.collect(TaskRepositoryObserveAllMapCollector(collector))
    }
}
