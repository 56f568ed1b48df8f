/*
 * Provides a TaskItemDao. create() captures a LorleriaDatabase provider, and get() reads the
 * database from it and passes it to taskItemDao, which asks DatabaseModule for the DAO.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.TaskItemDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_TaskItemDaoFactory implements Factory<TaskItemDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_TaskItemDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TaskItemDao get() {
    // The provider is read on every call, and nothing is kept between calls.
    return taskItemDao(dbProvider.get());
  }

  public static DatabaseModule_TaskItemDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_TaskItemDaoFactory(dbProvider);
  }

  public static TaskItemDao taskItemDao(LorleriaDatabase db) {
    // If the module returns null, this throws, so injected TaskItemDao values are never null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.taskItemDao(db));
  }
}
