package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveByStatusCollector(
    private val collector: FlowCollector<List<Task>>,
) : FlowCollector<List<TaskEntity>> {
    override suspend fun emit(value: List<TaskEntity>) {
        // The mapped list keeps the entity order, and an empty list is forwarded as an empty list.
        collector.emit(value.map { it.toDomain() })
    }
}
