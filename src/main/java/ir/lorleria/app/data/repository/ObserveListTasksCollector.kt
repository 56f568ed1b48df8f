/*
 * Forwards each emitted task list as listTasks(value, listId, zone); listId and zone are fixed at
 * construction, so every emission of one collection uses the same pair.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.listTasks
import java.time.ZoneId
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveListTasksCollector(
    private val collector: FlowCollector<List<Task>>,
    private val listId: String,
    private val zone: ZoneId,
) : FlowCollector<List<Task>> {
    override suspend fun emit(value: List<Task>) {
        collector.emit(listTasks(value, listId, zone))
    }
}
