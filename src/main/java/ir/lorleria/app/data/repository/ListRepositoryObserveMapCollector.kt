/*
 * Converts each emitted list entity to its domain model before passing it downstream; a null
 * entity is forwarded as null rather than converted.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskListEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.TaskList
import kotlinx.coroutines.flow.FlowCollector

internal class ListRepositoryObserveMapCollector(
    private val downstream: FlowCollector<TaskList?>,
) : FlowCollector<TaskListEntity?> {
    override suspend fun emit(value: TaskListEntity?) {
        downstream.emit(value?.toDomain())
    }
}
