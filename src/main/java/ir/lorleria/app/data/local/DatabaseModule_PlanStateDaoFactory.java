/*
 * Supplies a PlanStateDao by passing a LorleriaDatabase to DatabaseModule's planStateDao. get()
 * reads the database from the provider captured by create(), and planStateDao can also be called
 * directly without a provider.
 */
package ir.lorleria.app.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ir.lorleria.app.data.local.dao.PlanStateDao;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_PlanStateDaoFactory implements Factory<PlanStateDao> {
  private final Provider<LorleriaDatabase> dbProvider;

  private DatabaseModule_PlanStateDaoFactory(Provider<LorleriaDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PlanStateDao get() {
    // The provider is read on every call, and the result is never stored in this factory.
    return planStateDao(dbProvider.get());
  }

  public static DatabaseModule_PlanStateDaoFactory create(Provider<LorleriaDatabase> dbProvider) {
    return new DatabaseModule_PlanStateDaoFactory(dbProvider);
  }

  public static PlanStateDao planStateDao(LorleriaDatabase db) {
    // Throws if the module hands back null, so a null DAO never reaches a caller.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.planStateDao(db));
  }
}
