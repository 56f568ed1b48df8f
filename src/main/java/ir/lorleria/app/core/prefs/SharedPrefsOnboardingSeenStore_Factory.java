/*
 * Produces SharedPrefsOnboardingSeenStore objects that need only a Context. The provider is held
 * unresolved until get() runs.
 */
package ir.lorleria.app.core.prefs;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPrefsOnboardingSeenStore_Factory implements Factory<SharedPrefsOnboardingSeenStore> {
  private final Provider<Context> contextProvider;

  private SharedPrefsOnboardingSeenStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsOnboardingSeenStore get() {
    // The Context is fetched again on every call, and a new store is built each time. This factory
    // does no caching of its own.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsOnboardingSeenStore_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsOnboardingSeenStore_Factory(contextProvider);
  }

  public static SharedPrefsOnboardingSeenStore newInstance(Context context) {
    return new SharedPrefsOnboardingSeenStore(context);
  }
}
