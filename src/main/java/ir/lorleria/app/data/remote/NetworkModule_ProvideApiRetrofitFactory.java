/*
 * Builds the Retrofit instance for API calls from an OkHttpClient and a kotlinx.serialization Json
 * configuration. get resolves both providers and passes them to provideApiRetrofit, which
 * delegates to NetworkModule.INSTANCE.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private NetworkModule_ProvideApiRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideApiRetrofit(clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideApiRetrofitFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideApiRetrofitFactory(clientProvider, jsonProvider);
  }

  public static Retrofit provideApiRetrofit(OkHttpClient client, Json json) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null Retrofit.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiRetrofit(client, json));
  }
}
