/*
 * Builds SyncWorker instances by combining the Context and WorkerParameters given at creation with
 * a SyncEngine taken from its provider.
 */
package ir.lorleria.app.data.sync;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.Provider;

public final class SyncWorker_Factory {
  private final Provider<SyncEngine> engineProvider;

  private SyncWorker_Factory(Provider<SyncEngine> engineProvider) {
    this.engineProvider = engineProvider;
  }

  /**
   * Not a Factory implementation, because the context and parameters come from the caller on each
   * call rather than from providers.
   */
  public SyncWorker get(Context appContext, WorkerParameters params) {
    return newInstance(appContext, params, engineProvider.get());
  }

  public static SyncWorker_Factory create(Provider<SyncEngine> engineProvider) {
    return new SyncWorker_Factory(engineProvider);
  }

  public static SyncWorker newInstance(Context appContext, WorkerParameters params,
      SyncEngine engine) {
    return new SyncWorker(appContext, params, engine);
  }
}
