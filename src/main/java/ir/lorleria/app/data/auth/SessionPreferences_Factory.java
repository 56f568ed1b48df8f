/*
 * Produces SessionPreferences objects from a Context, resolving the Context only when get() runs.
 */
package ir.lorleria.app.data.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SessionPreferences_Factory implements Factory<SessionPreferences> {
  private final Provider<Context> contextProvider;

  private SessionPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionPreferences get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Only stores the provider. Nothing is built until get() or newInstance() is called.
   */
  public static SessionPreferences_Factory create(Provider<Context> contextProvider) {
    return new SessionPreferences_Factory(contextProvider);
  }

  public static SessionPreferences newInstance(Context context) {
    return new SessionPreferences(context);
  }
}
