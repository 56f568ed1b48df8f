/*
 * Supplies the OkHttpClient for API calls by combining a NativeHeadersInterceptor, an
 * AuthInterceptor and a TokenAuthenticator. Dagger calls create once with the three providers,
 * then calls get whenever a client is needed. get resolves all three dependencies and hands them
 * to the static provideApiHttpClient, which delegates to NetworkModule.INSTANCE.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideApiHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<NativeHeadersInterceptor> nativeHeadersProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<TokenAuthenticator> authenticatorProvider;

  private NetworkModule_ProvideApiHttpClientFactory(
      Provider<NativeHeadersInterceptor> nativeHeadersProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    this.nativeHeadersProvider = nativeHeadersProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.authenticatorProvider = authenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Nothing is cached here: every call pulls a fresh value from each provider and runs the
    // module method again, so any reuse depends on the providers and the component.
    return provideApiHttpClient(nativeHeadersProvider.get(), authInterceptorProvider.get(), authenticatorProvider.get());
  }

  public static NetworkModule_ProvideApiHttpClientFactory create(
      Provider<NativeHeadersInterceptor> nativeHeadersProvider,
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> authenticatorProvider) {
    return new NetworkModule_ProvideApiHttpClientFactory(nativeHeadersProvider, authInterceptorProvider, authenticatorProvider);
  }

  public static OkHttpClient provideApiHttpClient(NativeHeadersInterceptor nativeHeaders,
      AuthInterceptor authInterceptor, TokenAuthenticator authenticator) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiHttpClient(nativeHeaders, authInterceptor, authenticator));
  }
}
