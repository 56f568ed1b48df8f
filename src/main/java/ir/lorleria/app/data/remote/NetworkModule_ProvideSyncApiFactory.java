/*
 * Supplies the SyncApi service from a Retrofit instance: get resolves the Retrofit provider, and
 * the module's provideSyncApi builds the service from it.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSyncApiFactory implements Factory<SyncApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideSyncApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SyncApi get() {
    return provideSyncApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideSyncApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSyncApiFactory(retrofitProvider);
  }

  public static SyncApi provideSyncApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSyncApi(retrofit));
  }
}
