/*
 * Exposes the CoroutineScope returned by CoroutineModule.INSTANCE through one shared, stateless
 * factory, and rejects a null result.
 */
package ir.lorleria.app.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineModule_ProvideApplicationScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideApplicationScope();
  }

  public static CoroutineModule_ProvideApplicationScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideApplicationScope() {
    return Preconditions.checkNotNullFromProvides(CoroutineModule.INSTANCE.provideApplicationScope());
  }

  /**
   * The holder idiom defers building INSTANCE until create() first touches this class, and JVM
   * class initialization makes that thread-safe without locking.
   */
  private static final class InstanceHolder {
    static final CoroutineModule_ProvideApplicationScopeFactory INSTANCE = new CoroutineModule_ProvideApplicationScopeFactory();
  }
}
