/*
 * Creates a SharedPrefsReminderFiredStore for injection from a Context provider. create() wraps
 * the provider, and get() reads a Context from it and passes it to newInstance, which calls the
 * constructor.
 */
package ir.lorleria.app.data.reminder;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SharedPrefsReminderFiredStore_Factory implements Factory<SharedPrefsReminderFiredStore> {
  private final Provider<Context> contextProvider;

  private SharedPrefsReminderFiredStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsReminderFiredStore get() {
    // Nothing is kept between calls, so each call constructs a separate store object over whatever
    // Context the provider returns.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsReminderFiredStore_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsReminderFiredStore_Factory(contextProvider);
  }

  public static SharedPrefsReminderFiredStore newInstance(Context context) {
    return new SharedPrefsReminderFiredStore(context);
  }
}
