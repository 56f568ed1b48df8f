/*
 * Registers SyncWorker's assisted factory in a Dagger map under the worker's fully qualified class
 * name, so a lookup by that string finds this factory.
 */
package ir.lorleria.app.data.sync;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface SyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("ir.lorleria.app.data.sync.SyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      SyncWorker_AssistedFactory factory);
}
