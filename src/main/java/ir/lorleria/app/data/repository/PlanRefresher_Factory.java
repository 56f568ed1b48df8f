/*
 * Produces PlanRefresher objects for Dagger from providers of PlanRepository, SessionGate and a
 * kotlinx CoroutineScope. create stores the providers. get() pulls a value from each and passes
 * them to newInstance, which calls the PlanRefresher constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.auth.SessionGate;

import kotlinx.coroutines.CoroutineScope;

public final class PlanRefresher_Factory implements Factory<PlanRefresher> {
  private final Provider<PlanRepository> plansProvider;

  private final Provider<SessionGate> sessionProvider;

  /**
   * The CoroutineScope comes from the graph like any other dependency, so the refresher gets
   * whatever scope that binding supplies.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private PlanRefresher_Factory(Provider<PlanRepository> plansProvider,
      Provider<SessionGate> sessionProvider, Provider<CoroutineScope> scopeProvider) {
    this.plansProvider = plansProvider;
    this.sessionProvider = sessionProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public PlanRefresher get() {
    // Builds a new PlanRefresher on each call, asking the providers in field order.
    return newInstance(plansProvider.get(), sessionProvider.get(), scopeProvider.get());
  }

  public static PlanRefresher_Factory create(Provider<PlanRepository> plansProvider,
      Provider<SessionGate> sessionProvider, Provider<CoroutineScope> scopeProvider) {
    return new PlanRefresher_Factory(plansProvider, sessionProvider, scopeProvider);
  }

  public static PlanRefresher newInstance(PlanRepository plans, SessionGate session,
      CoroutineScope scope) {
    return new PlanRefresher(plans, session, scope);
  }
}
