package ir.lorleria.app.data.repository

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** Binds the repository layer's interface-to-implementation seams. */
@Module
abstract class RepositoryModule {
    /**
     * Every SyncTrigger injection receives the same singleton SyncSignal instance.
     */
    @Binds
    @Singleton
    abstract fun bindSyncTrigger(signal: SyncSignal): SyncTrigger
}
