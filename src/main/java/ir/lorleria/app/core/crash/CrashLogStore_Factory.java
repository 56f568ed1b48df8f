/*
 * Builds CrashLogStore objects for the Dagger graph from a Context and a Clock. create() only
 * keeps the two providers and does not call them. get() resolves both at call time and hands them
 * to newInstance(), so each get() returns a new store.
 */
package ir.lorleria.app.core.crash;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import java.time.Clock;

public final class CrashLogStore_Factory implements Factory<CrashLogStore> {
  private final Provider<Context> contextProvider;

  private final Provider<Clock> clockProvider;

  private CrashLogStore_Factory(Provider<Context> contextProvider,
      Provider<Clock> clockProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public CrashLogStore get() {
    return newInstance(contextProvider.get(), clockProvider.get());
  }

  public static CrashLogStore_Factory create(Provider<Context> contextProvider,
      Provider<Clock> clockProvider) {
    return new CrashLogStore_Factory(contextProvider, clockProvider);
  }

  /**
   * Static path for callers that already hold both values. get() also goes through it, so
   * construction happens in one place.
   */
  public static CrashLogStore newInstance(Context context, Clock clock) {
    return new CrashLogStore(context, clock);
  }
}
