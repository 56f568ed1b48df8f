/*
 * Builds a SupportReportBuilder for Dagger by taking a crash log store, a sync issue DAO and a
 * clock from their providers on each get call and passing them, in that order, to the constructor.
 */
package ir.lorleria.app.data.support;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.core.crash.CrashLogStore;
import ir.lorleria.app.data.local.dao.SyncIssueDao;

import java.time.Clock;

public final class SupportReportBuilder_Factory implements Factory<SupportReportBuilder> {
  private final Provider<CrashLogStore> crashLogsProvider;

  private final Provider<SyncIssueDao> issueDaoProvider;

  private final Provider<Clock> clockProvider;

  private SupportReportBuilder_Factory(Provider<CrashLogStore> crashLogsProvider,
      Provider<SyncIssueDao> issueDaoProvider, Provider<Clock> clockProvider) {
    this.crashLogsProvider = crashLogsProvider;
    this.issueDaoProvider = issueDaoProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public SupportReportBuilder get() {
    // Each call asks every provider again, so whether these three dependencies are shared or new
    // each time depends on how those providers are scoped, not on this factory.
    return newInstance(crashLogsProvider.get(), issueDaoProvider.get(), clockProvider.get());
  }

  public static SupportReportBuilder_Factory create(Provider<CrashLogStore> crashLogsProvider,
      Provider<SyncIssueDao> issueDaoProvider, Provider<Clock> clockProvider) {
    return new SupportReportBuilder_Factory(crashLogsProvider, issueDaoProvider, clockProvider);
  }

  public static SupportReportBuilder newInstance(CrashLogStore crashLogs, SyncIssueDao issueDao,
      Clock clock) {
    return new SupportReportBuilder(crashLogs, issueDao, clock);
  }
}
