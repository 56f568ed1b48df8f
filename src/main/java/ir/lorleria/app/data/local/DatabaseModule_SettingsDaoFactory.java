/*
 * Supplies SettingsDao for injection: each get resolves the database from dbProvider and passes it
 * to DatabaseModule's settingsDao, so the DAO is whatever that module returns for that database.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.SettingsDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_SettingsDaoFactory implements Factory<SettingsDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_SettingsDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SettingsDao get() {
    return settingsDao(dbProvider.get());
  }

  public static DatabaseModule_SettingsDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_SettingsDaoFactory(dbProvider);
  }

  public static SettingsDao settingsDao(LorleriaDatabase db) {
    // A null from the module throws here instead of reaching the class that injected it.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.settingsDao(db));
  }
}
