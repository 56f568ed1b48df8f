package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveFocusCollector(
    private val collector: FlowCollector<List<Task>>,
) : FlowCollector<List<TaskEntity>> {
    override suspend fun emit(value: List<TaskEntity>) {
        // Element order is kept, and an empty upstream list becomes an empty emission.
        collector.emit(value.map { it.toDomain() })
    }
}
