/*
 * Builds a WorkReminderRefillScheduler for injection. create() stores a Context provider, and
 * get() reads a Context from it and passes it to newInstance, the only place the constructor is
 * called.
 */
package ir.lorleria.app.data.reminder;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WorkReminderRefillScheduler_Factory implements Factory<WorkReminderRefillScheduler> {
  private final Provider<Context> contextProvider;

  private WorkReminderRefillScheduler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WorkReminderRefillScheduler get() {
    // No instance is cached, so each call asks the provider again and returns a new scheduler
    // object.
    return newInstance(contextProvider.get());
  }

  public static WorkReminderRefillScheduler_Factory create(Provider<Context> contextProvider) {
    return new WorkReminderRefillScheduler_Factory(contextProvider);
  }

  public static WorkReminderRefillScheduler newInstance(Context context) {
    return new WorkReminderRefillScheduler(context);
  }
}
