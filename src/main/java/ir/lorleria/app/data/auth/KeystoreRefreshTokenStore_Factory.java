/*
 * Builds KeystoreRefreshTokenStore objects from a Context and a KeystoreKeyProvider.
 */
package ir.lorleria.app.data.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class KeystoreRefreshTokenStore_Factory implements Factory<KeystoreRefreshTokenStore> {
  private final Provider<Context> contextProvider;

  private final Provider<KeystoreKeyProvider> keysProvider;

  private KeystoreRefreshTokenStore_Factory(Provider<Context> contextProvider,
      Provider<KeystoreKeyProvider> keysProvider) {
    this.contextProvider = contextProvider;
    this.keysProvider = keysProvider;
  }

  @Override
  public KeystoreRefreshTokenStore get() {
    // Both dependencies are resolved on each call. The keys argument is typed as the
    // KeystoreKeyProvider interface, so which implementation arrives depends on the graph's
    // binding.
    return newInstance(contextProvider.get(), keysProvider.get());
  }

  public static KeystoreRefreshTokenStore_Factory create(Provider<Context> contextProvider,
      Provider<KeystoreKeyProvider> keysProvider) {
    return new KeystoreRefreshTokenStore_Factory(contextProvider, keysProvider);
  }

  /**
   * Argument order matches the KeystoreRefreshTokenStore constructor: context first, then keys.
   */
  public static KeystoreRefreshTokenStore newInstance(Context context, KeystoreKeyProvider keys) {
    return new KeystoreRefreshTokenStore(context, keys);
  }
}
