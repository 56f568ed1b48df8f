/*
 * Flow that collects upstream through a new ObserveListTasksCollector on each collect call,
 * delivering listTasks' result for the stored listId and zone instead of the raw upstream lists.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.Task
import java.time.ZoneId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveListTasksFlow(
    private val upstream: Flow<List<Task>>,
    private val listId: String,
    private val zone: ZoneId,
) : Flow<List<Task>> {
    override suspend fun collect(collector: FlowCollector<List<Task>>) {
        upstream.collect(ObserveListTasksCollector(collector, listId, zone))
    }
}
