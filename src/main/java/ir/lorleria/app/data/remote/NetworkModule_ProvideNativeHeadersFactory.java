/*
 * Supplies the NativeHeadersInterceptor, which needs no dependencies, so the factory holds no
 * state and one shared instance serves every caller.
 */
package ir.lorleria.app.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideNativeHeadersFactory implements Factory<NativeHeadersInterceptor> {
  @Override
  public NativeHeadersInterceptor get() {
    return provideNativeHeaders();
  }

  public static NetworkModule_ProvideNativeHeadersFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NativeHeadersInterceptor provideNativeHeaders() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideNativeHeaders());
  }

  /**
   * The JVM initializes this nested holder lazily and thread-safely on first access to INSTANCE,
   * which happens only through create.
   */
  private static final class InstanceHolder {
    static final NetworkModule_ProvideNativeHeadersFactory INSTANCE = new NetworkModule_ProvideNativeHeadersFactory();
  }
}
