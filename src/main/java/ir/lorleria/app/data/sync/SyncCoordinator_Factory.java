/*
 * Supplies a SyncCoordinator to Dagger from four providers: a sync issue DAO, a Connectivity, a
 * coroutine scope and a clock. get resolves all four in field order and hands them to newInstance,
 * the only place here that calls the constructor. A change to the coordinator's constructor
 * therefore needs matching edits to the fields, create, get and newInstance together.
 */
package ir.lorleria.app.data.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.SyncIssueDao;

import java.time.Clock;

import kotlinx.coroutines.CoroutineScope;

public final class SyncCoordinator_Factory implements Factory<SyncCoordinator> {
  private final Provider<SyncIssueDao> issueDaoProvider;

  private final Provider<Connectivity> connectivityProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<Clock> clockProvider;

  private SyncCoordinator_Factory(Provider<SyncIssueDao> issueDaoProvider,
      Provider<Connectivity> connectivityProvider, Provider<CoroutineScope> scopeProvider,
      Provider<Clock> clockProvider) {
    this.issueDaoProvider = issueDaoProvider;
    this.connectivityProvider = connectivityProvider;
    this.scopeProvider = scopeProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public SyncCoordinator get() {
    // Argument order must match newInstance; the four types all differ, so a swapped pair fails to
    // compile rather than mixing values.
    return newInstance(issueDaoProvider.get(), connectivityProvider.get(), scopeProvider.get(), clockProvider.get());
  }

  public static SyncCoordinator_Factory create(Provider<SyncIssueDao> issueDaoProvider,
      Provider<Connectivity> connectivityProvider, Provider<CoroutineScope> scopeProvider,
      Provider<Clock> clockProvider) {
    return new SyncCoordinator_Factory(issueDaoProvider, connectivityProvider, scopeProvider, clockProvider);
  }

  public static SyncCoordinator newInstance(SyncIssueDao issueDao, Connectivity connectivity,
      CoroutineScope scope, Clock clock) {
    return new SyncCoordinator(issueDao, connectivity, scope, clock);
  }
}
