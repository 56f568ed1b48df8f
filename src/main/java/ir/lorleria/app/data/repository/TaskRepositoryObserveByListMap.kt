package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted entity list to a list of domain models.
class TaskRepositoryObserveByListMap(
    private val upstream: Flow<List<TaskEntity>>,
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        // Mapping runs in the collecting coroutine; each collect subscribes to upstream anew, with
        // no caching.
        upstream.collect(TaskRepositoryObserveByListMapCollector(collector))
    }
}
