/*
 * Builds ReminderDelivery objects for Dagger. create stores five providers. Each get call pulls
 * one value from each provider and passes them to newInstance, which calls the ReminderDelivery
 * constructor. The bindings behind the providers decide whether the repository, stores,
 * notifications, rescheduler and clock are shared or new per call; this class does not.
 */
package ir.lorleria.app.notifications;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.reminder.ReminderFiredStore;
import ir.lorleria.app.data.reminder.ReminderRescheduler;
import ir.lorleria.app.data.repository.TaskRepository;

import java.time.Clock;

public final class ReminderDelivery_Factory implements Factory<ReminderDelivery> {
  private final Provider<TaskRepository> tasksProvider;

  private final Provider<ReminderFiredStore> firedStoreProvider;

  private final Provider<ReminderNotifications> notificationsProvider;

  /**
   * Supplies the ReminderRescheduler that the ReminderDelivery constructor receives as its
   * coordinator argument.
   */
  private final Provider<ReminderRescheduler> coordinatorProvider;

  private final Provider<Clock> clockProvider;

  private ReminderDelivery_Factory(Provider<TaskRepository> tasksProvider,
      Provider<ReminderFiredStore> firedStoreProvider,
      Provider<ReminderNotifications> notificationsProvider,
      Provider<ReminderRescheduler> coordinatorProvider, Provider<Clock> clockProvider) {
    this.tasksProvider = tasksProvider;
    this.firedStoreProvider = firedStoreProvider;
    this.notificationsProvider = notificationsProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public ReminderDelivery get() {
    // Providers are read in constructor-argument order: tasks, fired store, notifications,
    // rescheduler, clock. Each call yields a new ReminderDelivery.
    return newInstance(tasksProvider.get(), firedStoreProvider.get(), notificationsProvider.get(), coordinatorProvider.get(), clockProvider.get());
  }

  public static ReminderDelivery_Factory create(Provider<TaskRepository> tasksProvider,
      Provider<ReminderFiredStore> firedStoreProvider,
      Provider<ReminderNotifications> notificationsProvider,
      Provider<ReminderRescheduler> coordinatorProvider, Provider<Clock> clockProvider) {
    return new ReminderDelivery_Factory(tasksProvider, firedStoreProvider, notificationsProvider, coordinatorProvider, clockProvider);
  }

  /**
   * Static path for callers that already hold all five instances. It adds no checks of its own.
   */
  public static ReminderDelivery newInstance(TaskRepository tasks, ReminderFiredStore firedStore,
      ReminderNotifications notifications, ReminderRescheduler coordinator, Clock clock) {
    return new ReminderDelivery(tasks, firedStore, notifications, coordinator, clock);
  }
}
