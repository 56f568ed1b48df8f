/*
 * Produces a SyncStateDao for injection. get() pulls a LorleriaDatabase from the provider stored
 * by create() and delegates to syncStateDao, which asks the shared DatabaseModule INSTANCE for the
 * DAO.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.SyncStateDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_SyncStateDaoFactory implements Factory<SyncStateDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_SyncStateDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SyncStateDao get() {
    // The provider is consulted again on each call, and this factory never keeps the result.
    return syncStateDao(dbProvider.get());
  }

  public static DatabaseModule_SyncStateDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_SyncStateDaoFactory(dbProvider);
  }

  public static SyncStateDao syncStateDao(LorleriaDatabase db) {
    // Throws if DatabaseModule returns null, so a null SyncStateDao never reaches a caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.syncStateDao(db));
  }
}
