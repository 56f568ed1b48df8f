/*
 * Assisted-injection factory through which Hilt's worker integration creates SyncWorker instances.
 */
package ir.lorleria.app.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface SyncWorker_AssistedFactory extends WorkerAssistedFactory<SyncWorker> {
}
