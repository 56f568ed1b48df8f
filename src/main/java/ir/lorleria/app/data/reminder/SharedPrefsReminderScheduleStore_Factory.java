/*
 * Supplies a SharedPrefsReminderScheduleStore: get() takes a Context from the provider captured by
 * create() and hands it to newInstance, which constructs the store. newInstance can also be called
 * directly with a Context.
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
public final class SharedPrefsReminderScheduleStore_Factory implements Factory<SharedPrefsReminderScheduleStore> {
  private final Provider<Context> contextProvider;

  private SharedPrefsReminderScheduleStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsReminderScheduleStore get() {
    // The Context is read from the provider on every call, and each call returns a new store
    // object, because this class caches nothing.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsReminderScheduleStore_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsReminderScheduleStore_Factory(contextProvider);
  }

  public static SharedPrefsReminderScheduleStore newInstance(Context context) {
    return new SharedPrefsReminderScheduleStore(context);
  }
}
