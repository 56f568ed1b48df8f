/*
 * Provides a ResyncSnapshotDao for injection. create() captures a LorleriaDatabase provider, and
 * get() asks it for the database and passes that to the static resyncSnapshotDao, which calls
 * DatabaseModule's matching method.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.ResyncSnapshotDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ResyncSnapshotDaoFactory implements Factory<ResyncSnapshotDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_ResyncSnapshotDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ResyncSnapshotDao get() {
    // Each call goes back to the database provider, because this class keeps only the provider and
    // never a DAO.
    return resyncSnapshotDao(dbProvider.get());
  }

  public static DatabaseModule_ResyncSnapshotDaoFactory create(
      Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_ResyncSnapshotDaoFactory(dbProvider);
  }

  public static ResyncSnapshotDao resyncSnapshotDao(LorleriaDatabase db) {
    // A null from the module becomes an exception here rather than an injected null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.resyncSnapshotDao(db));
  }
}
