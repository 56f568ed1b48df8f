package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.TaskList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Observes one list; emits null when it is absent. */
fun ListRepository.observe(id: String): Flow<TaskList?> =
    flow { lists.observe(id).collect(ListRepositoryObserveMapCollector(this)) }
