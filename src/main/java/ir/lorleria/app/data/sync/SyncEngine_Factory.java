/*
 * Supplies a SyncEngine to Dagger by gathering eighteen dependencies: the database, eight DAOs,
 * four remote APIs, a session gate, connectivity, the sync coordinator, a scheduler and a clock.
 * create only stores the providers, and no dependency is resolved until get is called. get then
 * resolves each one in field order and passes them positionally to newInstance, which calls the
 * SyncEngine constructor. Adding or removing an engine dependency means editing the field list,
 * both constructor-style parameter lists, get and newInstance in step.
 */
package ir.lorleria.app.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.auth.SessionGate;
import ir.lorleria.app.data.local.LorleriaDatabase;
import ir.lorleria.app.data.local.dao.ListDeletionDao;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.local.dao.ResyncSnapshotDao;
import ir.lorleria.app.data.local.dao.SettingsDao;
import ir.lorleria.app.data.local.dao.SyncStateDao;
import ir.lorleria.app.data.local.dao.TaskDao;
import ir.lorleria.app.data.local.dao.TaskItemDao;
import ir.lorleria.app.data.local.dao.TaskListDao;
import ir.lorleria.app.data.remote.ListsApi;
import ir.lorleria.app.data.remote.MeApi;
import ir.lorleria.app.data.remote.SyncApi;
import ir.lorleria.app.data.remote.TasksApi;

import java.time.Clock;

public final class SyncEngine_Factory implements Factory<SyncEngine> {
  /**
   * The database handle is passed as its own argument, separate from the DAOs that follow it.
   */
  private final Provider<LorleriaDatabase> dbProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<TaskDao> tasksProvider;

  private final Provider<TaskItemDao> itemsProvider;

  private final Provider<TaskListDao> listsProvider;

  private final Provider<SettingsDao> settingsProvider;

  private final Provider<SyncStateDao> syncStateProvider;

  private final Provider<ResyncSnapshotDao> snapshotsProvider;

  private final Provider<ListDeletionDao> deletionsProvider;

  private final Provider<SyncApi> syncApiProvider;

  private final Provider<TasksApi> tasksApiProvider;

  private final Provider<ListsApi> listsApiProvider;

  private final Provider<MeApi> meApiProvider;

  private final Provider<SessionGate> sessionProvider;

  /**
   * Only the Connectivity type is visible here; the concrete instance comes from whatever binding
   * backs this provider.
   */
  private final Provider<Connectivity> connectivityProvider;

  /**
   * The coordinator is requested through a provider like any other dependency, so it is resolved
   * only when get runs.
   */
  private final Provider<SyncCoordinator> coordinatorProvider;

  /**
   * Which SyncScheduler implementation arrives here is set by the binding for that type, not by
   * this factory.
   */
  private final Provider<SyncScheduler> schedulerProvider;

  private final Provider<Clock> clockProvider;

  /**
   * Private so instances are made only through create, which keeps one entry point for wiring the
   * providers.
   */
  private SyncEngine_Factory(Provider<LorleriaDatabase> dbProvider,
      Provider<OutboxDao> outboxProvider, Provider<TaskDao> tasksProvider,
      Provider<TaskItemDao> itemsProvider, Provider<TaskListDao> listsProvider,
      Provider<SettingsDao> settingsProvider, Provider<SyncStateDao> syncStateProvider,
      Provider<ResyncSnapshotDao> snapshotsProvider, Provider<ListDeletionDao> deletionsProvider,
      Provider<SyncApi> syncApiProvider, Provider<TasksApi> tasksApiProvider,
      Provider<ListsApi> listsApiProvider, Provider<MeApi> meApiProvider,
      Provider<SessionGate> sessionProvider, Provider<Connectivity> connectivityProvider,
      Provider<SyncCoordinator> coordinatorProvider, Provider<SyncScheduler> schedulerProvider,
      Provider<Clock> clockProvider) {
    this.dbProvider = dbProvider;
    this.outboxProvider = outboxProvider;
    this.tasksProvider = tasksProvider;
    this.itemsProvider = itemsProvider;
    this.listsProvider = listsProvider;
    this.settingsProvider = settingsProvider;
    this.syncStateProvider = syncStateProvider;
    this.snapshotsProvider = snapshotsProvider;
    this.deletionsProvider = deletionsProvider;
    this.syncApiProvider = syncApiProvider;
    this.tasksApiProvider = tasksApiProvider;
    this.listsApiProvider = listsApiProvider;
    this.meApiProvider = meApiProvider;
    this.sessionProvider = sessionProvider;
    this.connectivityProvider = connectivityProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.schedulerProvider = schedulerProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public SyncEngine get() {
    // All eighteen providers are resolved on every call, in field order; since no two parameters
    // share a type, a misordered argument fails to compile instead of passing the wrong
    // dependency.
    return newInstance(dbProvider.get(), outboxProvider.get(), tasksProvider.get(), itemsProvider.get(), listsProvider.get(), settingsProvider.get(), syncStateProvider.get(), snapshotsProvider.get(), deletionsProvider.get(), syncApiProvider.get(), tasksApiProvider.get(), listsApiProvider.get(), meApiProvider.get(), sessionProvider.get(), connectivityProvider.get(), coordinatorProvider.get(), schedulerProvider.get(), clockProvider.get());
  }

  /**
   * Stores the providers only; nothing is built until get is called.
   */
  public static SyncEngine_Factory create(Provider<LorleriaDatabase> dbProvider,
      Provider<OutboxDao> outboxProvider, Provider<TaskDao> tasksProvider,
      Provider<TaskItemDao> itemsProvider, Provider<TaskListDao> listsProvider,
      Provider<SettingsDao> settingsProvider, Provider<SyncStateDao> syncStateProvider,
      Provider<ResyncSnapshotDao> snapshotsProvider, Provider<ListDeletionDao> deletionsProvider,
      Provider<SyncApi> syncApiProvider, Provider<TasksApi> tasksApiProvider,
      Provider<ListsApi> listsApiProvider, Provider<MeApi> meApiProvider,
      Provider<SessionGate> sessionProvider, Provider<Connectivity> connectivityProvider,
      Provider<SyncCoordinator> coordinatorProvider, Provider<SyncScheduler> schedulerProvider,
      Provider<Clock> clockProvider) {
    return new SyncEngine_Factory(dbProvider, outboxProvider, tasksProvider, itemsProvider, listsProvider, settingsProvider, syncStateProvider, snapshotsProvider, deletionsProvider, syncApiProvider, tasksApiProvider, listsApiProvider, meApiProvider, sessionProvider, connectivityProvider, coordinatorProvider, schedulerProvider, clockProvider);
  }

  /**
   * Builds a SyncEngine directly from dependencies already in hand, with no providers involved,
   * using the same argument order as the constructor.
   */
  public static SyncEngine newInstance(LorleriaDatabase db, OutboxDao outbox, TaskDao tasks,
      TaskItemDao items, TaskListDao lists, SettingsDao settings, SyncStateDao syncState,
      ResyncSnapshotDao snapshots, ListDeletionDao deletions, SyncApi syncApi, TasksApi tasksApi,
      ListsApi listsApi, MeApi meApi, SessionGate session, Connectivity connectivity,
      SyncCoordinator coordinator, SyncScheduler scheduler, Clock clock) {
    return new SyncEngine(db, outbox, tasks, items, lists, settings, syncState, snapshots, deletions, syncApi, tasksApi, listsApi, meApi, session, connectivity, coordinator, scheduler, clock);
  }
}
