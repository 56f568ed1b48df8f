/*
 * Converts each nullable task entity it receives to a nullable domain task and forwards it
 * downstream.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.Task
import kotlinx.coroutines.flow.FlowCollector

class TaskRepositoryObserveMapCollector(
    private val downstream: FlowCollector<Task?>,
) : FlowCollector<TaskEntity?> {
    /**
     * Each upstream value yields exactly one downstream emission.
     */
    override suspend fun emit(value: TaskEntity?) {
        // A null entity is emitted as null, not dropped.
        downstream.emit(value?.toDomain())
    }
}
