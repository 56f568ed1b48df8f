/*
 * Supplies a TaskListDao. get() obtains the LorleriaDatabase from the provider stored at create()
 * and delegates to taskListDao, which calls the matching method on DatabaseModule's INSTANCE.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.TaskListDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_TaskListDaoFactory implements Factory<TaskListDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_TaskListDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TaskListDao get() {
    // Each call goes through the provider and the module again, because this class caches nothing.
    return taskListDao(dbProvider.get());
  }

  public static DatabaseModule_TaskListDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_TaskListDaoFactory(dbProvider);
  }

  public static TaskListDao taskListDao(LorleriaDatabase db) {
    // Throws if the module yields null, so a null TaskListDao never reaches a caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.taskListDao(db));
  }
}
