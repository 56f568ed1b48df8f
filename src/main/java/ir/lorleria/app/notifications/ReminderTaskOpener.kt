package ir.lorleria.app.notifications

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Holds a task id requested from a reminder notification until it is consumed. */
@Singleton
class ReminderTaskOpener @Inject constructor() {
    private val state = MutableStateFlow<String?>(null)
    val taskId: StateFlow<String?> = state.asStateFlow()

    fun request(taskId: String) {
        // Only the latest request is kept. One made before consume() replaces the earlier id.
        state.value = taskId
    }

    /**
     * Clearing lets the same id be requested and emitted again.
     */
    fun consume() {
        state.value = null
    }
}
