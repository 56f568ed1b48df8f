package ir.lorleria.app.data.repository

import ir.lorleria.app.domain.model.TaskList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Observes the lists, mapped to domain models. */
fun ListRepository.observeAll(): Flow<List<TaskList>> =
    flow { lists.observeLive().collect(ListRepositoryObserveAllMapCollector(this)) }
