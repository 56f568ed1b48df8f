/*
 * Creates the AuthInterceptor from an AccessTokenProvider. get resolves the token provider and
 * passes it to provideAuthInterceptor, which delegates to NetworkModule.INSTANCE and rejects a
 * null result.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideAuthInterceptorFactory implements Factory<AuthInterceptor> {
  private final Provider<AccessTokenProvider> tokensProvider;

  private NetworkModule_ProvideAuthInterceptorFactory(
      Provider<AccessTokenProvider> tokensProvider) {
    // Holds the Provider rather than a resolved value, so the AccessTokenProvider is obtained only
    // when get is called.
    this.tokensProvider = tokensProvider;
  }

  @Override
  public AuthInterceptor get() {
    return provideAuthInterceptor(tokensProvider.get());
  }

  public static NetworkModule_ProvideAuthInterceptorFactory create(
      Provider<AccessTokenProvider> tokensProvider) {
    return new NetworkModule_ProvideAuthInterceptorFactory(tokensProvider);
  }

  public static AuthInterceptor provideAuthInterceptor(AccessTokenProvider tokens) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAuthInterceptor(tokens));
  }
}
