/*
 * Tells Dagger to supply WorkSyncScheduler wherever SyncScheduler is injected and
 * AndroidConnectivity for Connectivity, each as a singleton-scoped instance.
 */
package ir.lorleria.app.data.sync

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
abstract class SyncModule {

    @Binds
    @Singleton
    abstract fun bindSyncScheduler(scheduler: WorkSyncScheduler): SyncScheduler

    @Binds
    @Singleton
    abstract fun bindConnectivity(connectivity: AndroidConnectivity): Connectivity
}
