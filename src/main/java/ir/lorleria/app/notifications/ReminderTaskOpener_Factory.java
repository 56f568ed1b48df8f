/*
 * Supplies ReminderTaskOpener to Dagger without any dependencies. create hands out one shared
 * factory, and get or newInstance builds a new opener on every call.
 */
package ir.lorleria.app.notifications;

import dagger.internal.Factory;

public final class ReminderTaskOpener_Factory implements Factory<ReminderTaskOpener> {
  @Override
  public ReminderTaskOpener get() {
    return newInstance();
  }

  public static ReminderTaskOpener_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReminderTaskOpener newInstance() {
    return new ReminderTaskOpener();
  }

  /**
   * Class-initialisation holder: INSTANCE is made once, on first use by create.
   */
  private static final class InstanceHolder {
    static final ReminderTaskOpener_Factory INSTANCE = new ReminderTaskOpener_Factory();
  }
}
