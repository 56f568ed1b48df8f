package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.TaskList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Observes the lists, mapped to domain models. */
fun ListRepository.observeAll(): Flow<List<TaskList>> =
    lists.observeAll().map { list -> list.map { it.toDomain() } }
