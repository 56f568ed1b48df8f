/*
 * Builds ChecklistRepository objects for Dagger from six providers: the LorleriaDatabase, the
 * task, task-item and outbox DAOs, a java.time Clock and a SyncTrigger. create stores the
 * providers. get() draws one value from each and passes them to newInstance, which calls the
 * repository constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.LorleriaDatabase;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.local.dao.TaskDao;
import ir.lorleria.app.data.local.dao.TaskItemDao;

import java.time.Clock;

public final class ChecklistRepository_Factory implements Factory<ChecklistRepository> {
  private final Provider<LorleriaDatabase> dbProvider;

  private final Provider<TaskDao> tasksProvider;

  private final Provider<TaskItemDao> itemsProvider;

  private final Provider<OutboxDao> outboxProvider;

  /**
   * The Clock arrives through a provider like every other dependency, so the graph's binding
   * decides which Clock the repository receives.
   */
  private final Provider<Clock> clockProvider;

  private final Provider<SyncTrigger> syncTriggerProvider;

  private ChecklistRepository_Factory(Provider<LorleriaDatabase> dbProvider,
      Provider<TaskDao> tasksProvider, Provider<TaskItemDao> itemsProvider,
      Provider<OutboxDao> outboxProvider, Provider<Clock> clockProvider,
      Provider<SyncTrigger> syncTriggerProvider) {
    this.dbProvider = dbProvider;
    this.tasksProvider = tasksProvider;
    this.itemsProvider = itemsProvider;
    this.outboxProvider = outboxProvider;
    this.clockProvider = clockProvider;
    this.syncTriggerProvider = syncTriggerProvider;
  }

  @Override
  public ChecklistRepository get() {
    // Providers are queried left to right in parameter order, one call each. A new
    // ChecklistRepository is returned every time, and none of the results is cached here.
    return newInstance(dbProvider.get(), tasksProvider.get(), itemsProvider.get(), outboxProvider.get(), clockProvider.get(), syncTriggerProvider.get());
  }

  public static ChecklistRepository_Factory create(Provider<LorleriaDatabase> dbProvider,
      Provider<TaskDao> tasksProvider, Provider<TaskItemDao> itemsProvider,
      Provider<OutboxDao> outboxProvider, Provider<Clock> clockProvider,
      Provider<SyncTrigger> syncTriggerProvider) {
    return new ChecklistRepository_Factory(dbProvider, tasksProvider, itemsProvider, outboxProvider, clockProvider, syncTriggerProvider);
  }

  /**
   * Static, so a caller that already holds the six values can build the repository without a
   * factory or providers.
   */
  public static ChecklistRepository newInstance(LorleriaDatabase db, TaskDao tasks,
      TaskItemDao items, OutboxDao outbox, Clock clock, SyncTrigger syncTrigger) {
    return new ChecklistRepository(db, tasks, items, outbox, clock, syncTrigger);
  }
}
