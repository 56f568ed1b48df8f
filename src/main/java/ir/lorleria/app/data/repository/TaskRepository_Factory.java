/*
 * Produces TaskRepository objects for Dagger from six providers: the LorleriaDatabase, the task,
 * task-list and outbox DAOs, a java.time Clock and a SyncTrigger. create stores the providers.
 * get() takes one value from each and passes them to newInstance, which calls the repository
 * constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.LorleriaDatabase;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.local.dao.TaskDao;
import ir.lorleria.app.data.local.dao.TaskListDao;

import java.time.Clock;

public final class TaskRepository_Factory implements Factory<TaskRepository> {
  private final Provider<LorleriaDatabase> dbProvider;

  private final Provider<TaskDao> tasksProvider;

  private final Provider<TaskListDao> listsProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<SyncTrigger> syncTriggerProvider;

  /**
   * Private, so a factory can only come from create. The six provider fields are final and set
   * once.
   */
  private TaskRepository_Factory(Provider<LorleriaDatabase> dbProvider,
      Provider<TaskDao> tasksProvider, Provider<TaskListDao> listsProvider,
      Provider<OutboxDao> outboxProvider, Provider<Clock> clockProvider,
      Provider<SyncTrigger> syncTriggerProvider) {
    this.dbProvider = dbProvider;
    this.tasksProvider = tasksProvider;
    this.listsProvider = listsProvider;
    this.outboxProvider = outboxProvider;
    this.clockProvider = clockProvider;
    this.syncTriggerProvider = syncTriggerProvider;
  }

  @Override
  public TaskRepository get() {
    // Providers are asked left to right, once each per call. Every call returns a new
    // TaskRepository built from their current values.
    return newInstance(dbProvider.get(), tasksProvider.get(), listsProvider.get(), outboxProvider.get(), clockProvider.get(), syncTriggerProvider.get());
  }

  public static TaskRepository_Factory create(Provider<LorleriaDatabase> dbProvider,
      Provider<TaskDao> tasksProvider, Provider<TaskListDao> listsProvider,
      Provider<OutboxDao> outboxProvider, Provider<Clock> clockProvider,
      Provider<SyncTrigger> syncTriggerProvider) {
    return new TaskRepository_Factory(dbProvider, tasksProvider, listsProvider, outboxProvider, clockProvider, syncTriggerProvider);
  }

  /**
   * Static, so a caller with all six values can build the repository without providers. get()
   * passes its arguments in this same order.
   */
  public static TaskRepository newInstance(LorleriaDatabase db, TaskDao tasks, TaskListDao lists,
      OutboxDao outbox, Clock clock, SyncTrigger syncTrigger) {
    return new TaskRepository(db, tasks, lists, outbox, clock, syncTrigger);
  }
}
