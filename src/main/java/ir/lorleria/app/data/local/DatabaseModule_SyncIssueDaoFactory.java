/*
 * Supplies a SyncIssueDao: get() fetches the LorleriaDatabase from the provider held since
 * create() and runs it through syncIssueDao, which calls DatabaseModule's method of the same name.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.SyncIssueDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_SyncIssueDaoFactory implements Factory<SyncIssueDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_SyncIssueDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SyncIssueDao get() {
    // Nothing is cached here, so the module method runs again on every call.
    return syncIssueDao(dbProvider.get());
  }

  public static DatabaseModule_SyncIssueDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_SyncIssueDaoFactory(dbProvider);
  }

  public static SyncIssueDao syncIssueDao(LorleriaDatabase db) {
    // Fails with an exception if the module yields null, so a null SyncIssueDao is never returned.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.syncIssueDao(db));
  }
}
