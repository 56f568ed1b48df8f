/*
 * Builds MeViewModel instances for Dagger from eleven providers. create stores the providers
 * without calling any of them. Each get call then pulls one value from every provider and hands
 * them to newInstance, which runs the MeViewModel constructor. Whether a provider returns a shared
 * object or a fresh one is set by how it is bound, not by this class.
 */
package ir.lorleria.app.ui.screens.me;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.core.prefs.ReminderPreferenceStore;
import ir.lorleria.app.core.sound.CompletionPlayer;
import ir.lorleria.app.data.auth.SessionManager;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.repository.AccountRepository;
import ir.lorleria.app.data.repository.PlanRepository;
import ir.lorleria.app.data.repository.SettingsRepository;
import ir.lorleria.app.data.support.SupportReportBuilder;
import ir.lorleria.app.data.sync.SyncCoordinator;
import ir.lorleria.app.data.sync.SyncScheduler;

import java.time.Clock;

public final class MeViewModel_Factory implements Factory<MeViewModel> {
  /**
   * The eleven provider fields below are set once in the constructor and read only in get; none is
   * checked for null here, so a null provider fails only when get runs.
   */
  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<PlanRepository> plansProvider;

  private final Provider<AccountRepository> accountProvider;

  private final Provider<SessionManager> sessionProvider;

  private final Provider<SyncCoordinator> coordinatorProvider;

  private final Provider<SyncScheduler> schedulerProvider;

  private final Provider<ReminderPreferenceStore> remindersProvider;

  private final Provider<CompletionPlayer> ticksProvider;

  private final Provider<SupportReportBuilder> supportProvider;

  private final Provider<OutboxDao> outboxProvider;

  private final Provider<Clock> clockProvider;

  /**
   * Private, so outside code can get a factory only through create.
   */
  private MeViewModel_Factory(Provider<SettingsRepository> settingsProvider,
      Provider<PlanRepository> plansProvider, Provider<AccountRepository> accountProvider,
      Provider<SessionManager> sessionProvider, Provider<SyncCoordinator> coordinatorProvider,
      Provider<SyncScheduler> schedulerProvider,
      Provider<ReminderPreferenceStore> remindersProvider, Provider<CompletionPlayer> ticksProvider,
      Provider<SupportReportBuilder> supportProvider, Provider<OutboxDao> outboxProvider,
      Provider<Clock> clockProvider) {
    this.settingsProvider = settingsProvider;
    this.plansProvider = plansProvider;
    this.accountProvider = accountProvider;
    this.sessionProvider = sessionProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.schedulerProvider = schedulerProvider;
    this.remindersProvider = remindersProvider;
    this.ticksProvider = ticksProvider;
    this.supportProvider = supportProvider;
    this.outboxProvider = outboxProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public MeViewModel get() {
    // Calls each provider's get exactly once per invocation, from left to right, so a provider
    // that throws stops construction before later providers are asked; the argument order must
    // match newInstance's parameters.
    return newInstance(settingsProvider.get(), plansProvider.get(), accountProvider.get(), sessionProvider.get(), coordinatorProvider.get(), schedulerProvider.get(), remindersProvider.get(), ticksProvider.get(), supportProvider.get(), outboxProvider.get(), clockProvider.get());
  }

  /**
   * Wraps the providers without resolving them, so dependencies are looked up only when get is
   * called, and again on every call.
   */
  public static MeViewModel_Factory create(Provider<SettingsRepository> settingsProvider,
      Provider<PlanRepository> plansProvider, Provider<AccountRepository> accountProvider,
      Provider<SessionManager> sessionProvider, Provider<SyncCoordinator> coordinatorProvider,
      Provider<SyncScheduler> schedulerProvider,
      Provider<ReminderPreferenceStore> remindersProvider, Provider<CompletionPlayer> ticksProvider,
      Provider<SupportReportBuilder> supportProvider, Provider<OutboxDao> outboxProvider,
      Provider<Clock> clockProvider) {
    return new MeViewModel_Factory(settingsProvider, plansProvider, accountProvider, sessionProvider, coordinatorProvider, schedulerProvider, remindersProvider, ticksProvider, supportProvider, outboxProvider, clockProvider);
  }

  /**
   * Pass-through to the MeViewModel constructor; callers that already hold resolved objects can
   * use it without any providers.
   */
  public static MeViewModel newInstance(SettingsRepository settings, PlanRepository plans,
      AccountRepository account, SessionManager session, SyncCoordinator coordinator,
      SyncScheduler scheduler, ReminderPreferenceStore reminders, CompletionPlayer ticks,
      SupportReportBuilder support, OutboxDao outbox, Clock clock) {
    return new MeViewModel(settings, plans, account, session, coordinator, scheduler, reminders, ticks, support, outbox, clock);
  }
}
