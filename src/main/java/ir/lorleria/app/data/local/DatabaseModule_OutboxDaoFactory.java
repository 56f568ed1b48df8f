/*
 * Builds an OutboxDao for injection. get() takes a LorleriaDatabase from the stored provider and
 * hands it to the static outboxDao, which delegates to the shared DatabaseModule INSTANCE.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.OutboxDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_OutboxDaoFactory implements Factory<OutboxDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  // The constructor is private, so instances come only from create().
  private DatabaseModule_OutboxDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public OutboxDao get() {
    return outboxDao(dbProvider.get());
  }

  public static DatabaseModule_OutboxDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_OutboxDaoFactory(dbProvider);
  }

  public static OutboxDao outboxDao(LorleriaDatabase db) {
    // A null result from the module throws here, so callers never receive a null OutboxDao.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.outboxDao(db));
  }
}
