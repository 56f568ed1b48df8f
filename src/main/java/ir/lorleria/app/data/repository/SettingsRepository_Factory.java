/*
 * Creates SettingsRepository objects for Dagger from five providers: the LorleriaDatabase, the
 * settings and outbox DAOs, a java.time Clock and a SyncTrigger. create stores the providers.
 * get() draws one value from each and passes them to newInstance, which calls the repository
 * constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.LorleriaDatabase;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.local.dao.SettingsDao;

import java.time.Clock;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<LorleriaDatabase> dbProvider;

  private final Provider<SettingsDao> settingsDaoProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<SyncTrigger> syncTriggerProvider;

  /**
   * Private, so instances come only from create. The five provider fields are final and set once
   * here.
   */
  private SettingsRepository_Factory(Provider<LorleriaDatabase> dbProvider,
      Provider<SettingsDao> settingsDaoProvider, Provider<OutboxDao> outboxProvider,
      Provider<Clock> clockProvider, Provider<SyncTrigger> syncTriggerProvider) {
    this.dbProvider = dbProvider;
    this.settingsDaoProvider = settingsDaoProvider;
    this.outboxProvider = outboxProvider;
    this.clockProvider = clockProvider;
    this.syncTriggerProvider = syncTriggerProvider;
  }

  @Override
  public SettingsRepository get() {
    // Arguments are evaluated left to right, so the providers are asked in field order, once each
    // per call. A new SettingsRepository is returned every time.
    return newInstance(dbProvider.get(), settingsDaoProvider.get(), outboxProvider.get(), clockProvider.get(), syncTriggerProvider.get());
  }

  public static SettingsRepository_Factory create(Provider<LorleriaDatabase> dbProvider,
      Provider<SettingsDao> settingsDaoProvider, Provider<OutboxDao> outboxProvider,
      Provider<Clock> clockProvider, Provider<SyncTrigger> syncTriggerProvider) {
    return new SettingsRepository_Factory(dbProvider, settingsDaoProvider, outboxProvider, clockProvider, syncTriggerProvider);
  }

  /**
   * Static, so code holding the five values can build the repository without any providers.
   */
  public static SettingsRepository newInstance(LorleriaDatabase db, SettingsDao settingsDao,
      OutboxDao outbox, Clock clock, SyncTrigger syncTrigger) {
    return new SettingsRepository(db, settingsDao, outbox, clock, syncTrigger);
  }
}
