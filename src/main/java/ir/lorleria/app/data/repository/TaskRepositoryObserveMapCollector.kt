package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

class TaskRepositoryObserveMapCollector<T>(
    private val downstream: FlowCollector<Task?>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null entity is emitted as null, not dropped; other types throw.
        downstream.emit((value as TaskEntity?)?.toDomain())
    }
}
