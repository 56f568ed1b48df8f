package ir.lorleria.app.data.repository

import androidx.room.withTransaction
import ir.lorleria.app.data.local.LorleriaDatabase
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** What the repositories call after a committed write. */
interface SyncTrigger {
    fun requestSync()
}

/**
 * Hands write signals on to the sync scheduler, which collects [requests]. Never suspends, so
 * receivers may call it too; signals that arrive while one is pending fold into it.
 */
@Singleton
class SyncSignal @Inject constructor() : SyncTrigger {
    private val signals = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val requests: Flow<Unit> = signals.asSharedFlow()

    override fun requestSync() {
        signals.tryEmit(Unit)
    }
}

/** Runs [block] as one transaction, then signals sync; nothing is signalled when it throws. */
internal suspend fun <T> LorleriaDatabase.commit(trigger: SyncTrigger, block: suspend () -> T): T =
    withTransaction(block).also { trigger.requestSync() }
