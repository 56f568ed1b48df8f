/*
 * Builds the Retrofit instance for auth calls from an OkHttpClient and a Json configuration. It
 * follows the same path as the API Retrofit factory but goes through provideAuthRetrofit.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAuthRetrofitFactory implements Factory<Retrofit> {
  /**
   * Which OkHttpClient arrives here is decided by whoever calls create. This class cannot tell the
   * auth client from the API client, because both have the OkHttpClient type.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  private NetworkModule_ProvideAuthRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideAuthRetrofit(clientProvider.get(), jsonProvider.get());
  }

  public static NetworkModule_ProvideAuthRetrofitFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new NetworkModule_ProvideAuthRetrofitFactory(clientProvider, jsonProvider);
  }

  public static Retrofit provideAuthRetrofit(OkHttpClient client, Json json) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthRetrofit(client, json));
  }
}
