/*
 * Assembles SessionManager objects from nine providers covering network APIs, token and preference
 * storage, database access, a Clock and a CoroutineScope. create() stores the providers in the
 * constructor's parameter order without resolving any of them. get() resolves eight of them right
 * away. MeApi is the exception: it is wrapped so that it is resolved only when SessionManager
 * first asks for it.
 */
package ir.lorleria.app.data.auth;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.LorleriaDatabase;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.local.dao.SettingsDao;
import ir.lorleria.app.data.remote.AuthApi;
import ir.lorleria.app.data.remote.MeApi;

import java.time.Clock;

import kotlinx.coroutines.CoroutineScope;

public final class SessionManager_Factory implements Factory<SessionManager> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<MeApi> meApiProvider;

  /**
   * Typed as the RefreshTokenStore abstraction, so the bound implementation, for example
   * KeystoreRefreshTokenStore, is chosen by the graph and not here.
   */
  private final Provider<RefreshTokenStore> tokenStoreProvider;

  private final Provider<SessionPreferences> prefsProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<OutboxDao> outboxDaoProvider;

  private final Provider<LorleriaDatabase> databaseProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<CoroutineScope> scopeProvider;

  private SessionManager_Factory(Provider<AuthApi> authApiProvider,
      Provider<MeApi> meApiProvider, Provider<RefreshTokenStore> tokenStoreProvider,
      Provider<SessionPreferences> prefsProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<OutboxDao> outboxDaoProvider, Provider<LorleriaDatabase> databaseProvider,
      Provider<Clock> clockProvider, Provider<CoroutineScope> scopeProvider) {
    this.authApiProvider = authApiProvider;
    this.meApiProvider = meApiProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.prefsProvider = prefsProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.outboxDaoProvider = outboxDaoProvider;
    this.databaseProvider = databaseProvider;
    this.clockProvider = clockProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SessionManager get() {
    // Arguments are resolved left to right in constructor order, except meApiProvider.
    // DoubleCheck.lazy wraps that provider, so MeApi is created on the first Lazy.get() call
    // inside SessionManager and the same instance is returned afterwards. Each call here also
    // creates a fresh Lazy, so two SessionManager instances never share one memoized MeApi.
    return newInstance(authApiProvider.get(), DoubleCheck.lazy(meApiProvider), tokenStoreProvider.get(), prefsProvider.get(), settingsDaoProvider.get(), outboxDaoProvider.get(), databaseProvider.get(), clockProvider.get(), scopeProvider.get());
  }

  public static SessionManager_Factory create(Provider<AuthApi> authApiProvider,
      Provider<MeApi> meApiProvider, Provider<RefreshTokenStore> tokenStoreProvider,
      Provider<SessionPreferences> prefsProvider, Provider<SettingsDao> settingsDaoProvider,
      Provider<OutboxDao> outboxDaoProvider, Provider<LorleriaDatabase> databaseProvider,
      Provider<Clock> clockProvider, Provider<CoroutineScope> scopeProvider) {
    // The parameter order must stay identical to the private constructor and to newInstance().
    // Several parameters share generic shapes, so a swap of same-typed providers would compile but
    // wire the wrong dependency.
    return new SessionManager_Factory(authApiProvider, meApiProvider, tokenStoreProvider, prefsProvider, settingsDaoProvider, outboxDaoProvider, databaseProvider, clockProvider, scopeProvider);
  }

  /**
   * Takes MeApi already as a Lazy, so direct callers choose how it is deferred. The other eight
   * values must be ready before this call.
   */
  public static SessionManager newInstance(AuthApi authApi, Lazy<MeApi> meApi,
      RefreshTokenStore tokenStore, SessionPreferences prefs, SettingsDao settingsDao,
      OutboxDao outboxDao, LorleriaDatabase database, Clock clock, CoroutineScope scope) {
    return new SessionManager(authApi, meApi, tokenStore, prefs, settingsDao, outboxDao, database, clock, scope);
  }
}
