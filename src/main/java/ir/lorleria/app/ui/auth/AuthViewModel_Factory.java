/*
 * Builds AuthViewModel for Dagger from a SessionManager provider and a Clock provider. get reads
 * both providers, in that order, on every call and passes the values to newInstance, which calls
 * the AuthViewModel constructor.
 */
package ir.lorleria.app.ui.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.auth.SessionManager;

import java.time.Clock;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<SessionManager> sessionProvider;

  private final Provider<Clock> clockProvider;

  private AuthViewModel_Factory(Provider<SessionManager> sessionProvider,
      Provider<Clock> clockProvider) {
    this.sessionProvider = sessionProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public AuthViewModel get() {
    return newInstance(sessionProvider.get(), clockProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<SessionManager> sessionProvider,
      Provider<Clock> clockProvider) {
    return new AuthViewModel_Factory(sessionProvider, clockProvider);
  }

  /**
   * Used directly when the session and clock are already at hand. The argument order must match
   * the AuthViewModel constructor.
   */
  public static AuthViewModel newInstance(SessionManager session, Clock clock) {
    return new AuthViewModel(session, clock);
  }
}
