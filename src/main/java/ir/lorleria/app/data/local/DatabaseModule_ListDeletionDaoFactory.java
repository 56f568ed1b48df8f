/*
 * Supplies a ListDeletionDao for injection: create() wraps a LorleriaDatabase provider, and get()
 * takes the database from it and passes it to DatabaseModule's listDeletionDao. The static
 * listDeletionDao can also be called directly with a database already in hand.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.ListDeletionDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ListDeletionDaoFactory implements Factory<ListDeletionDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_ListDeletionDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ListDeletionDao get() {
    // Nothing is cached here, so each call asks the provider for the database and the module for a
    // DAO again.
    return listDeletionDao(dbProvider.get());
  }

  public static DatabaseModule_ListDeletionDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_ListDeletionDaoFactory(dbProvider);
  }

  public static ListDeletionDao listDeletionDao(LorleriaDatabase db) {
    // If the module returns null, this throws instead of injecting null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.listDeletionDao(db));
  }
}
