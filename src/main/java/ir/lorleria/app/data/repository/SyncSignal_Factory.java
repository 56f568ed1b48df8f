/*
 * Hands out SyncSignal objects to Dagger. SyncSignal takes no dependencies, so one shared factory
 * serves every caller of create.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;

public final class SyncSignal_Factory implements Factory<SyncSignal> {
  @Override
  public SyncSignal get() {
    return newInstance();
  }

  public static SyncSignal_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SyncSignal newInstance() {
    return new SyncSignal();
  }

  /**
   * Holder class: the JVM initialises it on the first call to create, exactly once and
   * thread-safely.
   */
  private static final class InstanceHolder {
    static final SyncSignal_Factory INSTANCE = new SyncSignal_Factory();
  }
}
