/*
 * Creates the TokenAuthenticator from an AccessTokenProvider; TokenAuthenticator is one of the
 * three inputs the API OkHttpClient factory takes.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideTokenAuthenticatorFactory implements Factory<TokenAuthenticator> {
  private final Provider<AccessTokenProvider> tokensProvider;

  private NetworkModule_ProvideTokenAuthenticatorFactory(
      Provider<AccessTokenProvider> tokensProvider) {
    this.tokensProvider = tokensProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // Resolves the AccessTokenProvider on each call and passes it to provideTokenAuthenticator,
    // which delegates to the module and rejects null.
    return provideTokenAuthenticator(tokensProvider.get());
  }

  public static NetworkModule_ProvideTokenAuthenticatorFactory create(
      Provider<AccessTokenProvider> tokensProvider) {
    return new NetworkModule_ProvideTokenAuthenticatorFactory(tokensProvider);
  }

  public static TokenAuthenticator provideTokenAuthenticator(AccessTokenProvider tokens) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideTokenAuthenticator(tokens));
  }
}
