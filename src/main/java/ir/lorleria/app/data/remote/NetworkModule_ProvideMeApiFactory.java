/*
 * Supplies the MeApi service from a Retrofit instance; get resolves Retrofit on every call and
 * delegates to NetworkModule.INSTANCE.provideMeApi.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideMeApiFactory implements Factory<MeApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideMeApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MeApi get() {
    return provideMeApi(retrofitProvider.get());
  }

  /**
   * The Retrofit provider passed here decides which Retrofit, and through it which OkHttpClient,
   * backs the MeApi.
   */
  public static NetworkModule_ProvideMeApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideMeApiFactory(retrofitProvider);
  }

  public static MeApi provideMeApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMeApi(retrofit));
  }
}
