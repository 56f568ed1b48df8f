/*
 * Wraps a downstream collector so that each emitted batch of list entities reaches it converted,
 * entity by entity, into domain lists.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.entity.TaskListEntity
import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.TaskList
import kotlinx.coroutines.flow.FlowCollector

internal class ListRepositoryObserveAllMapCollector(
    private val downstream: FlowCollector<List<TaskList>>,
) : FlowCollector<List<TaskListEntity>> {
    override suspend fun emit(value: List<TaskListEntity>) {
        downstream.emit(value.map { it.toDomain() })
    }
}
