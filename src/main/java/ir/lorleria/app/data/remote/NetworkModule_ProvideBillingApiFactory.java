/*
 * Supplies the BillingApi service from a Retrofit instance: get resolves the Retrofit provider, and
 * the module's provideBillingApi builds the service from it.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideBillingApiFactory implements Factory<BillingApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideBillingApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BillingApi get() {
    return provideBillingApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideBillingApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideBillingApiFactory(retrofitProvider);
  }

  public static BillingApi provideBillingApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBillingApi(retrofit));
  }
}
