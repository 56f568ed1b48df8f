/*
 * Combines the one injectable dependency of ReminderRefillWorker, a ReminderCoordinator provider,
 * with the Context and WorkerParameters passed in for each run. Because get() needs those two
 * arguments, this class cannot be a no-argument Factory; it is reached through the assisted
 * factory implementation instead.
 */
package ir.lorleria.app.data.reminder;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReminderRefillWorker_Factory {
  private final Provider<ReminderCoordinator> coordinatorProvider;

  private ReminderRefillWorker_Factory(Provider<ReminderCoordinator> coordinatorProvider) {
    this.coordinatorProvider = coordinatorProvider;
  }

  public ReminderRefillWorker get(Context appContext, WorkerParameters params) {
    // The coordinator is fetched on each call rather than stored, so each worker receives whatever
    // the provider returns at that moment.
    return newInstance(appContext, params, coordinatorProvider.get());
  }

  public static ReminderRefillWorker_Factory create(
      Provider<ReminderCoordinator> coordinatorProvider) {
    return new ReminderRefillWorker_Factory(coordinatorProvider);
  }

  // Lets a caller build a worker directly from a coordinator it already holds, without any
  // provider.
  public static ReminderRefillWorker newInstance(Context appContext, WorkerParameters params,
      ReminderCoordinator coordinator) {
    return new ReminderRefillWorker(appContext, params, coordinator);
  }
}
