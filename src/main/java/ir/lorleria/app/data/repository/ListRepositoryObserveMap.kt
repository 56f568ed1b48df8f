package ir.lorleria.app.data.repository

import ir.lorleria.app.data.local.toDomain
import ir.lorleria.app.domain.model.TaskList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Observes one list; emits null when it is absent. */
fun ListRepository.observe(id: String): Flow<TaskList?> =
    lists.observe(id).map { it?.toDomain() }
