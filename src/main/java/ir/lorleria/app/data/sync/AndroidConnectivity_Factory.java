/*
 * Supplies an AndroidConnectivity to Dagger; create stores a Context provider, get resolves it on
 * each call, and newInstance builds the object from a given Context.
 */
package ir.lorleria.app.data.sync;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AndroidConnectivity_Factory implements Factory<AndroidConnectivity> {
  private final Provider<Context> contextProvider;

  private AndroidConnectivity_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidConnectivity get() {
    return newInstance(contextProvider.get());
  }

  public static AndroidConnectivity_Factory create(Provider<Context> contextProvider) {
    return new AndroidConnectivity_Factory(contextProvider);
  }

  public static AndroidConnectivity newInstance(Context context) {
    return new AndroidConnectivity(context);
  }
}
