package ir.lorleria.app.ui.plan

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** "Open the Plus screen" affordance; null where no navigation host can show it. */
val LocalOpenPlus =
    compositionLocalOf<(() -> Unit)?> { null }

/** Asks for the Plus screen from outside the navigation host, which collects [requests] and opens it. */
object PlusRequests {
    private val pending = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val requests: Flow<Unit> = pending.asSharedFlow()

    fun open() {
        pending.tryEmit(Unit)
    }
}
