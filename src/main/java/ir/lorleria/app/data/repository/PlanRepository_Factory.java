/*
 * Builds PlanRepository objects for Dagger from providers of MeApi, PlanStateDao and a java.time
 * Clock. create keeps the providers. Every get() takes one value from each and passes them to
 * newInstance, which runs the repository constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.PlanStateDao;
import ir.lorleria.app.data.remote.MeApi;

import java.time.Clock;

public final class PlanRepository_Factory implements Factory<PlanRepository> {
  private final Provider<MeApi> meApiProvider;

  private final Provider<PlanStateDao> planStateDaoProvider;

  private final Provider<Clock> clockProvider;

  private PlanRepository_Factory(Provider<MeApi> meApiProvider,
      Provider<PlanStateDao> planStateDaoProvider, Provider<Clock> clockProvider) {
    this.meApiProvider = meApiProvider;
    this.planStateDaoProvider = planStateDaoProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public PlanRepository get() {
    // Providers are asked left to right, once per call. The result is never cached here, so each
    // call yields a distinct PlanRepository.
    return newInstance(meApiProvider.get(), planStateDaoProvider.get(), clockProvider.get());
  }

  public static PlanRepository_Factory create(Provider<MeApi> meApiProvider,
      Provider<PlanStateDao> planStateDaoProvider, Provider<Clock> clockProvider) {
    return new PlanRepository_Factory(meApiProvider, planStateDaoProvider, clockProvider);
  }

  public static PlanRepository newInstance(MeApi meApi, PlanStateDao planStateDao, Clock clock) {
    return new PlanRepository(meApi, planStateDao, clock);
  }
}
