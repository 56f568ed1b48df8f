/*
 * Implements the assisted worker factory by forwarding the Context and WorkerParameters supplied
 * at run time to a ReminderRefillWorker_Factory, which adds the injected ReminderCoordinator. Both
 * static methods wrap one new implementation in an InstanceFactory, so the returned provider
 * always hands back that same object. They differ only in whether the returned Provider type comes
 * from javax.inject or from Dagger's internal package.
 */
package ir.lorleria.app.data.reminder;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReminderRefillWorker_AssistedFactory_Impl implements ReminderRefillWorker_AssistedFactory {
  private final ReminderRefillWorker_Factory delegateFactory;

  ReminderRefillWorker_AssistedFactory_Impl(ReminderRefillWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ReminderRefillWorker create(Context context, WorkerParameters params) {
    // Each call builds a new worker, and the delegate supplies the coordinator from its provider.
    return delegateFactory.get(context, params);
  }

  public static Provider<ReminderRefillWorker_AssistedFactory> create(
      ReminderRefillWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ReminderRefillWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<ReminderRefillWorker_AssistedFactory> createFactoryProvider(
      ReminderRefillWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ReminderRefillWorker_AssistedFactory_Impl(delegateFactory));
  }
}
