/*
 * Produces SharedPrefsRestartHintStore objects from a Context.
 */
package ir.lorleria.app.core.prefs;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPrefsRestartHintStore_Factory implements Factory<SharedPrefsRestartHintStore> {
  private final Provider<Context> contextProvider;

  private SharedPrefsRestartHintStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsRestartHintStore get() {
    // The Context is pulled here rather than in the constructor, so its resolution is delayed
    // until a store is actually asked for.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsRestartHintStore_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsRestartHintStore_Factory(contextProvider);
  }

  public static SharedPrefsRestartHintStore newInstance(Context context) {
    return new SharedPrefsRestartHintStore(context);
  }
}
