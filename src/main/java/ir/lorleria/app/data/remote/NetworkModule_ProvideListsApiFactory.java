/*
 * Supplies the ListsApi service from a Retrofit instance: get resolves the Retrofit provider, and
 * the module's provideListsApi builds the service from it.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideListsApiFactory implements Factory<ListsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideListsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ListsApi get() {
    return provideListsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideListsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideListsApiFactory(retrofitProvider);
  }

  public static ListsApi provideListsApi(Retrofit retrofit) {
    // A null result from the module throws a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideListsApi(retrofit));
  }
}
