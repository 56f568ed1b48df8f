/*
 * Lets Hilt's WorkManager integration create a ReminderRefillWorker from the Context and
 * WorkerParameters it supplies when the work runs.
 */
package ir.lorleria.app.data.reminder;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ReminderRefillWorker_AssistedFactory extends WorkerAssistedFactory<ReminderRefillWorker> {
}
