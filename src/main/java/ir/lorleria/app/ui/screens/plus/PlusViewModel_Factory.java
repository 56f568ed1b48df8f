/*
 * Builds PlusViewModel from a BillingRepository, a PlanRepository and a Clock. create stores the
 * three providers without calling them. Each get call reads every provider once, in the order
 * billing, plans, clock, and passes the values to newInstance, which calls the PlusViewModel
 * constructor.
 */
package ir.lorleria.app.ui.screens.plus;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.repository.BillingRepository;
import ir.lorleria.app.data.repository.PlanRepository;

import java.time.Clock;

public final class PlusViewModel_Factory implements Factory<PlusViewModel> {
  private final Provider<BillingRepository> billingProvider;

  private final Provider<PlanRepository> plansProvider;

  private final Provider<Clock> clockProvider;

  /**
   * Private, so factories come only from create; no provider is checked for null here.
   */
  private PlusViewModel_Factory(Provider<BillingRepository> billingProvider,
      Provider<PlanRepository> plansProvider, Provider<Clock> clockProvider) {
    this.billingProvider = billingProvider;
    this.plansProvider = plansProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public PlusViewModel get() {
    // A provider that throws stops construction before the providers after it are read.
    return newInstance(billingProvider.get(), plansProvider.get(), clockProvider.get());
  }

  public static PlusViewModel_Factory create(Provider<BillingRepository> billingProvider,
      Provider<PlanRepository> plansProvider, Provider<Clock> clockProvider) {
    return new PlusViewModel_Factory(billingProvider, plansProvider, clockProvider);
  }

  /**
   * Direct constructor pass-through, usable without providers when the dependencies are already
   * resolved.
   */
  public static PlusViewModel newInstance(BillingRepository billing, PlanRepository plans,
      Clock clock) {
    return new PlusViewModel(billing, plans, clock);
  }
}
