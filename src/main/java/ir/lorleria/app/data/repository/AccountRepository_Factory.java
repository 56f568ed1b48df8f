/*
 * Builds AccountRepository objects for Dagger from three providers: MeApi, SessionManager and
 * SettingsDao. create stores the providers. Each get() then pulls one value from every provider
 * and hands them to newInstance, which runs the repository constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.auth.SessionManager;
import ir.lorleria.app.data.local.dao.SettingsDao;
import ir.lorleria.app.data.remote.MeApi;

public final class AccountRepository_Factory implements Factory<AccountRepository> {
  private final Provider<MeApi> meApiProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private AccountRepository_Factory(Provider<MeApi> meApiProvider,
      Provider<SessionManager> sessionProvider, Provider<SettingsDao> settingsDaoProvider) {
    this.meApiProvider = meApiProvider;
    this.sessionProvider = sessionProvider;
    this.settingsDaoProvider = settingsDaoProvider;
  }

  @Override
  public AccountRepository get() {
    // Arguments are evaluated left to right, so the providers are asked in field order. Every call
    // yields a new AccountRepository, built from whatever the providers return at that moment.
    return newInstance(meApiProvider.get(), sessionProvider.get(), settingsDaoProvider.get());
  }

  public static AccountRepository_Factory create(Provider<MeApi> meApiProvider,
      Provider<SessionManager> sessionProvider, Provider<SettingsDao> settingsDaoProvider) {
    return new AccountRepository_Factory(meApiProvider, sessionProvider, settingsDaoProvider);
  }

  public static AccountRepository newInstance(MeApi meApi, SessionManager session,
      SettingsDao settingsDao) {
    return new AccountRepository(meApi, session, settingsDao);
  }
}
