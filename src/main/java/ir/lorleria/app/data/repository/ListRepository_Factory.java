/*
 * Creates ListRepository objects for Dagger from seven providers: the LorleriaDatabase, the list,
 * task, list-deletion and outbox DAOs, a java.time Clock and a SyncTrigger. create stores the
 * providers. Each get() draws one value from every provider and forwards them to newInstance,
 * which calls the repository constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.LorleriaDatabase;
import ir.lorleria.app.data.local.dao.ListDeletionDao;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.local.dao.TaskDao;
import ir.lorleria.app.data.local.dao.TaskListDao;

import java.time.Clock;

public final class ListRepository_Factory implements Factory<ListRepository> {
  private final Provider<LorleriaDatabase> dbProvider;

  private final Provider<TaskListDao> listsProvider;

  private final Provider<TaskDao> tasksProvider;

  private final Provider<ListDeletionDao> deletionsProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<SyncTrigger> syncTriggerProvider;

  /**
   * Private, so create is the only entry point. The fields are assigned once here and never
   * change.
   */
  private ListRepository_Factory(Provider<LorleriaDatabase> dbProvider,
      Provider<TaskListDao> listsProvider, Provider<TaskDao> tasksProvider,
      Provider<ListDeletionDao> deletionsProvider, Provider<OutboxDao> outboxProvider,
      Provider<Clock> clockProvider, Provider<SyncTrigger> syncTriggerProvider) {
    this.dbProvider = dbProvider;
    this.listsProvider = listsProvider;
    this.tasksProvider = tasksProvider;
    this.deletionsProvider = deletionsProvider;
    this.outboxProvider = outboxProvider;
    this.clockProvider = clockProvider;
    this.syncTriggerProvider = syncTriggerProvider;
  }

  @Override
  public ListRepository get() {
    // Arguments are evaluated left to right, so the seven providers are asked in field order, each
    // exactly once per call. Each call returns a fresh ListRepository.
    return newInstance(dbProvider.get(), listsProvider.get(), tasksProvider.get(), deletionsProvider.get(), outboxProvider.get(), clockProvider.get(), syncTriggerProvider.get());
  }

  public static ListRepository_Factory create(Provider<LorleriaDatabase> dbProvider,
      Provider<TaskListDao> listsProvider, Provider<TaskDao> tasksProvider,
      Provider<ListDeletionDao> deletionsProvider, Provider<OutboxDao> outboxProvider,
      Provider<Clock> clockProvider, Provider<SyncTrigger> syncTriggerProvider) {
    return new ListRepository_Factory(dbProvider, listsProvider, tasksProvider, deletionsProvider, outboxProvider, clockProvider, syncTriggerProvider);
  }

  /**
   * Static entry that builds the repository straight from ready values. Its parameter order
   * matches the constructor's, and get() passes values in that same order.
   */
  public static ListRepository newInstance(LorleriaDatabase db, TaskListDao lists, TaskDao tasks,
      ListDeletionDao deletions, OutboxDao outbox, Clock clock, SyncTrigger syncTrigger) {
    return new ListRepository(db, lists, tasks, deletions, outbox, clock, syncTrigger);
  }
}
