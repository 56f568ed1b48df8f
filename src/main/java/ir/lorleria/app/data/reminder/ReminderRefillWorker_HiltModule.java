/*
 * Adds the ReminderRefillWorker assisted factory to a multibound map keyed by class-name string,
 * where Hilt's worker factory looks up the entry for the worker class it is asked to create.
 */
package ir.lorleria.app.data.reminder;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@SuppressWarnings("unchecked")
public interface ReminderRefillWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("ir.lorleria.app.data.reminder.ReminderRefillWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(ReminderRefillWorker_AssistedFactory factory);
}
