/*
 * Builds a ReminderCoordinator from eight collaborators: a TaskDao, a ReminderScheduler, schedule
 * and fired stores, a SessionGate, a ReminderRefillScheduler, a Clock and a CoroutineScope.
 * create() stores one provider for each collaborator, and get() asks every provider for a value
 * and passes all eight to newInstance, which calls the constructor. Nothing is cached in this
 * class, so each get() call constructs a new coordinator.
 */
package ir.lorleria.app.data.reminder;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.auth.SessionGate;
import ir.lorleria.app.data.local.dao.TaskDao;

import java.time.Clock;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ReminderCoordinator_Factory implements Factory<ReminderCoordinator> {
  // There is one provider per constructor argument, kept in the same order that newInstance takes
  // its arguments.
  private final Provider<TaskDao> tasksProvider;

  private final Provider<ReminderScheduler> schedulerProvider;

  private final Provider<ReminderScheduleStore> scheduleStoreProvider;

  private final Provider<ReminderFiredStore> firedStoreProvider;

  private final Provider<SessionGate> sessionProvider;

  private final Provider<ReminderRefillScheduler> refillProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<CoroutineScope> scopeProvider;

  // The constructor is private, so factories are built only through create().
  private ReminderCoordinator_Factory(Provider<TaskDao> tasksProvider,
      Provider<ReminderScheduler> schedulerProvider,
      Provider<ReminderScheduleStore> scheduleStoreProvider,
      Provider<ReminderFiredStore> firedStoreProvider, Provider<SessionGate> sessionProvider,
      Provider<ReminderRefillScheduler> refillProvider, Provider<Clock> clockProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.tasksProvider = tasksProvider;
    this.schedulerProvider = schedulerProvider;
    this.scheduleStoreProvider = scheduleStoreProvider;
    this.firedStoreProvider = firedStoreProvider;
    this.sessionProvider = sessionProvider;
    this.refillProvider = refillProvider;
    this.clockProvider = clockProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public ReminderCoordinator get() {
    // The providers are read left to right in constructor order, and all eight are read again on
    // every call. A collaborator whose provider is not scoped may therefore differ from one
    // coordinator to the next.
    return newInstance(tasksProvider.get(), schedulerProvider.get(), scheduleStoreProvider.get(), firedStoreProvider.get(), sessionProvider.get(), refillProvider.get(), clockProvider.get(), scopeProvider.get());
  }

  public static ReminderCoordinator_Factory create(Provider<TaskDao> tasksProvider,
      Provider<ReminderScheduler> schedulerProvider,
      Provider<ReminderScheduleStore> scheduleStoreProvider,
      Provider<ReminderFiredStore> firedStoreProvider, Provider<SessionGate> sessionProvider,
      Provider<ReminderRefillScheduler> refillProvider, Provider<Clock> clockProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new ReminderCoordinator_Factory(tasksProvider, schedulerProvider, scheduleStoreProvider, firedStoreProvider, sessionProvider, refillProvider, clockProvider, scopeProvider);
  }

  // Can be called with collaborators that already exist, bypassing the providers. The argument
  // order must match the ReminderCoordinator constructor, because several arguments are separate
  // store and scheduler types that must not be swapped.
  public static ReminderCoordinator newInstance(TaskDao tasks, ReminderScheduler scheduler,
      ReminderScheduleStore scheduleStore, ReminderFiredStore firedStore, SessionGate session,
      ReminderRefillScheduler refill, Clock clock, CoroutineScope scope) {
    return new ReminderCoordinator(tasks, scheduler, scheduleStore, firedStore, session, refill, clock, scope);
  }
}
