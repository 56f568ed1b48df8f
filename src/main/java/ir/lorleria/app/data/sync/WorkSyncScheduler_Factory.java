/*
 * Supplies a WorkSyncScheduler to Dagger from five providers: an Android Context, a SyncSignal, a
 * Connectivity, a session gate and a coroutine scope. get resolves them on each call in field
 * order and hands them to newInstance, the single place here that calls the scheduler's
 * constructor.
 */
package ir.lorleria.app.data.sync;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.auth.SessionGate;
import ir.lorleria.app.data.repository.SyncSignal;

import kotlinx.coroutines.CoroutineScope;

public final class WorkSyncScheduler_Factory implements Factory<WorkSyncScheduler> {
  /**
   * The Context is used exactly as its provider yields it; which kind of context that is depends
   * on the provider's binding.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SyncSignal> signalProvider;

  private final Provider<Connectivity> connectivityProvider;

  private final Provider<SessionGate> sessionProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private WorkSyncScheduler_Factory(Provider<Context> contextProvider,
      Provider<SyncSignal> signalProvider, Provider<Connectivity> connectivityProvider,
      Provider<SessionGate> sessionProvider, Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.signalProvider = signalProvider;
    this.connectivityProvider = connectivityProvider;
    this.sessionProvider = sessionProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public WorkSyncScheduler get() {
    // newInstance always constructs a new scheduler, so any sharing must come from scoping the
    // binding that uses this factory; the five argument types all differ, so a misordering fails
    // to compile.
    return newInstance(contextProvider.get(), signalProvider.get(), connectivityProvider.get(), sessionProvider.get(), scopeProvider.get());
  }

  public static WorkSyncScheduler_Factory create(Provider<Context> contextProvider,
      Provider<SyncSignal> signalProvider, Provider<Connectivity> connectivityProvider,
      Provider<SessionGate> sessionProvider, Provider<CoroutineScope> scopeProvider) {
    return new WorkSyncScheduler_Factory(contextProvider, signalProvider, connectivityProvider, sessionProvider, scopeProvider);
  }

  public static WorkSyncScheduler newInstance(Context context, SyncSignal signal,
      Connectivity connectivity, SessionGate session, CoroutineScope scope) {
    return new WorkSyncScheduler(context, signal, connectivity, session, scope);
  }
}
