/*
 * Makes AndroidKeystoreKeyProvider objects, which take no constructor arguments.
 */
package ir.lorleria.app.data.auth;

import dagger.internal.Factory;

public final class AndroidKeystoreKeyProvider_Factory implements Factory<AndroidKeystoreKeyProvider> {
  @Override
  public AndroidKeystoreKeyProvider get() {
    return newInstance();
  }

  public static AndroidKeystoreKeyProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AndroidKeystoreKeyProvider newInstance() {
    return new AndroidKeystoreKeyProvider();
  }

  /**
   * A single factory is shared because it holds no state. Every get() still constructs a new key
   * provider.
   */
  private static final class InstanceHolder {
    static final AndroidKeystoreKeyProvider_Factory INSTANCE = new AndroidKeystoreKeyProvider_Factory();
  }
}
