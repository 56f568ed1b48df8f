/*
 * Produces SharedPrefsReminderPreferenceStore objects from a single Context dependency.
 */
package ir.lorleria.app.core.prefs;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPrefsReminderPreferenceStore_Factory implements Factory<SharedPrefsReminderPreferenceStore> {
  private final Provider<Context> contextProvider;

  private SharedPrefsReminderPreferenceStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsReminderPreferenceStore get() {
    // Resolves the Context only when a store is requested, so building this factory through
    // create() never touches it.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsReminderPreferenceStore_Factory create(
      Provider<Context> contextProvider) {
    return new SharedPrefsReminderPreferenceStore_Factory(contextProvider);
  }

  /**
   * Lets callers that already have a Context skip the provider entirely.
   */
  public static SharedPrefsReminderPreferenceStore newInstance(Context context) {
    return new SharedPrefsReminderPreferenceStore(context);
  }
}
