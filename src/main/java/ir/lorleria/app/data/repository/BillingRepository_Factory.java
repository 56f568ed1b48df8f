/*
 * Produces BillingRepository objects for Dagger. Each get() pulls a BillingApi from the stored
 * provider and passes it to newInstance, which calls the repository constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.remote.BillingApi;

public final class BillingRepository_Factory implements Factory<BillingRepository> {
  private final Provider<BillingApi> apiProvider;

  private BillingRepository_Factory(Provider<BillingApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public BillingRepository get() {
    return newInstance(apiProvider.get());
  }

  /**
   * The only way to build this factory, since its constructor is private.
   */
  public static BillingRepository_Factory create(Provider<BillingApi> apiProvider) {
    return new BillingRepository_Factory(apiProvider);
  }

  public static BillingRepository newInstance(BillingApi api) {
    return new BillingRepository(api);
  }
}
