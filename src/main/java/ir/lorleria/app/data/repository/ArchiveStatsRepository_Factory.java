/*
 * Hands out ArchiveStatsRepository objects to Dagger. create keeps the StatsApi provider, and each
 * get() takes an api from it and passes it to newInstance, which calls the constructor.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.remote.StatsApi;

public final class ArchiveStatsRepository_Factory implements Factory<ArchiveStatsRepository> {
  private final Provider<StatsApi> apiProvider;

  private ArchiveStatsRepository_Factory(Provider<StatsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ArchiveStatsRepository get() {
    // A new repository is built on every call; nothing is cached here.
    return newInstance(apiProvider.get());
  }

  public static ArchiveStatsRepository_Factory create(Provider<StatsApi> apiProvider) {
    return new ArchiveStatsRepository_Factory(apiProvider);
  }

  public static ArchiveStatsRepository newInstance(StatsApi api) {
    return new ArchiveStatsRepository(api);
  }
}
