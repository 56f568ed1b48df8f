package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each emitted entity (or null) to its domain model.
class TaskRepositoryObserveMap(
    private val upstream: Flow<TaskEntity?>,
) : Flow<Task?> {
    override suspend fun collect(collector: FlowCollector<Task?>) {
        // Each collect starts a fresh upstream collection; nothing is cached or shared between
        // collectors.
        upstream.collect(TaskRepositoryObserveMapCollector(collector))
    }
}
