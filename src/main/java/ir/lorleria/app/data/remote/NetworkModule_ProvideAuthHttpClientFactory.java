/*
 * Builds the OkHttpClient for auth calls with only the NativeHeadersInterceptor; unlike the API
 * client factory, it takes no AuthInterceptor or TokenAuthenticator.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideAuthHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<NativeHeadersInterceptor> nativeHeadersProvider;

  private NetworkModule_ProvideAuthHttpClientFactory(
      Provider<NativeHeadersInterceptor> nativeHeadersProvider) {
    this.nativeHeadersProvider = nativeHeadersProvider;
  }

  @Override
  public OkHttpClient get() {
    // Resolves the interceptor on each call and forwards it to the static method, so Dagger and
    // direct static callers take the same path.
    return provideAuthHttpClient(nativeHeadersProvider.get());
  }

  public static NetworkModule_ProvideAuthHttpClientFactory create(
      Provider<NativeHeadersInterceptor> nativeHeadersProvider) {
    return new NetworkModule_ProvideAuthHttpClientFactory(nativeHeadersProvider);
  }

  public static OkHttpClient provideAuthHttpClient(NativeHeadersInterceptor nativeHeaders) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthHttpClient(nativeHeaders));
  }
}
