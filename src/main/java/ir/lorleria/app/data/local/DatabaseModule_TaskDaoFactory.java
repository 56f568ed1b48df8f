/*
 * Supplies a TaskDao for injection. get() takes the LorleriaDatabase from the held provider and
 * calls taskDao, which delegates to DatabaseModule's INSTANCE.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.TaskDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_TaskDaoFactory implements Factory<TaskDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_TaskDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TaskDao get() {
    // Each call reaches the module again, because the DAO is not stored in this class.
    return taskDao(dbProvider.get());
  }

  public static DatabaseModule_TaskDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_TaskDaoFactory(dbProvider);
  }

  public static TaskDao taskDao(LorleriaDatabase db) {
    // A null return from the module throws here instead of being passed on.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.taskDao(db));
  }
}
