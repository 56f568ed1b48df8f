/*
 * Supplies the StatsApi service from a Retrofit instance, resolving Retrofit through its provider
 * on every get and leaving construction to NetworkModule.INSTANCE.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideStatsApiFactory implements Factory<StatsApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideStatsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StatsApi get() {
    return provideStatsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideStatsApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideStatsApiFactory(retrofitProvider);
  }

  public static StatsApi provideStatsApi(Retrofit retrofit) {
    // Throws a NullPointerException if the module returns null, so a null StatsApi is never handed
    // out.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideStatsApi(retrofit));
  }
}
