/*
 * Exposes the Clock from ClockModule.INSTANCE through one shared, stateless factory.
 */
package ir.lorleria.app.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.time.Clock;

public final class ClockModule_ProvideClockFactory implements Factory<Clock> {
  @Override
  public Clock get() {
    return provideClock();
  }

  public static ClockModule_ProvideClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Clock provideClock() {
    // checkNotNullFromProvides throws if provideClock() returns null, so a null Clock never
    // reaches a dependent such as CrashLogStore.
    return Preconditions.checkNotNullFromProvides(ClockModule.INSTANCE.provideClock());
  }

  private static final class InstanceHolder {
    static final ClockModule_ProvideClockFactory INSTANCE = new ClockModule_ProvideClockFactory();
  }
}
