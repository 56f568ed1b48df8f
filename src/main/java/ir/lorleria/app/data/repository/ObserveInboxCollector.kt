/*
 * Sits between upstream and downstream collectors, replacing each emitted task list with
 * inboxTasks(value, inboxId) before passing it on, with inboxId fixed per instance.
 */
package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.Task
import ir.lorleria.app.domain.model.inboxTasks
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveInboxCollector(
    private val collector: FlowCollector<List<Task>>,
    private val inboxId: String,
) : FlowCollector<List<Task>> {
    override suspend fun emit(value: List<Task>) {
        collector.emit(inboxTasks(value, inboxId))
    }
}
