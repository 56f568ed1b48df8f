/*
 * Supplies ReminderNotifications to Dagger from a single Context provider. get reads the provider
 * on each call and hands that Context to newInstance, which constructs the notifications object.
 */
package ir.lorleria.app.notifications;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReminderNotifications_Factory implements Factory<ReminderNotifications> {
  private final Provider<Context> contextProvider;

  private ReminderNotifications_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ReminderNotifications get() {
    // Each call yields a new ReminderNotifications.
    return newInstance(contextProvider.get());
  }

  public static ReminderNotifications_Factory create(Provider<Context> contextProvider) {
    return new ReminderNotifications_Factory(contextProvider);
  }

  public static ReminderNotifications newInstance(Context context) {
    return new ReminderNotifications(context);
  }
}
