/*
 * Fills the injected fields of LorleriaApp from eight providers stored at construction.
 * injectMembers calls get() once on each provider and hands the result to the matching static
 * inject method. It works in a fixed order, starting with the worker factory and ending with the
 * crash log store. The static methods can also be called alone to set a single field, and
 * instances come only from create because the constructor is private.
 */
package ir.lorleria.app;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ir.lorleria.app.core.crash.CrashLogStore;
import ir.lorleria.app.data.auth.SessionManager;
import ir.lorleria.app.data.reminder.ReminderCoordinator;
import ir.lorleria.app.data.repository.PlanRefresher;
import ir.lorleria.app.data.sync.SyncScheduler;
import ir.lorleria.app.notifications.ReminderNotifications;

import kotlinx.coroutines.CoroutineScope;

/**
 * Sets LorleriaApp's eight fields by direct assignment, so those fields must stay non-private and
 * reachable from this package.
 */
public final class LorleriaApp_MembersInjector implements MembersInjector<LorleriaApp> {
  /**
   * One provider per field. get() runs at injection time, so whether each call yields a shared or
   * a fresh object depends on the binding's scope, not on this class.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<SyncScheduler> syncSchedulerProvider;

  private final Provider<PlanRefresher> planRefresherProvider;

  private final Provider<ReminderCoordinator> remindersProvider;

  private final Provider<ReminderNotifications> reminderNotificationsProvider;

  private final Provider<CrashLogStore> crashLogsProvider;

  /**
   * Only create calls this. It stores the providers without invoking any of them, so no dependency
   * is built until injectMembers runs.
   */
  private LorleriaApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<PlanRefresher> planRefresherProvider,
      Provider<ReminderCoordinator> remindersProvider,
      Provider<ReminderNotifications> reminderNotificationsProvider,
      Provider<CrashLogStore> crashLogsProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.syncSchedulerProvider = syncSchedulerProvider;
    this.planRefresherProvider = planRefresherProvider;
    this.remindersProvider = remindersProvider;
    this.reminderNotificationsProvider = reminderNotificationsProvider;
    this.crashLogsProvider = crashLogsProvider;
  }

  /**
   * If any get() throws, fields set by earlier lines keep their values and later fields stay
   * unset; nothing is rolled back.
   */
  @Override
  public void injectMembers(LorleriaApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
    injectSyncScheduler(instance, syncSchedulerProvider.get());
    injectPlanRefresher(instance, planRefresherProvider.get());
    injectReminders(instance, remindersProvider.get());
    injectReminderNotifications(instance, reminderNotificationsProvider.get());
    injectCrashLogs(instance, crashLogsProvider.get());
  }

  /**
   * Static factory that returns the injector typed as MembersInjector<LorleriaApp>, keeping the
   * concrete class out of callers' signatures.
   */
  public static MembersInjector<LorleriaApp> create(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<SyncScheduler> syncSchedulerProvider,
      Provider<PlanRefresher> planRefresherProvider,
      Provider<ReminderCoordinator> remindersProvider,
      Provider<ReminderNotifications> reminderNotificationsProvider,
      Provider<CrashLogStore> crashLogsProvider) {
    return new LorleriaApp_MembersInjector(workerFactoryProvider, sessionManagerProvider, applicationScopeProvider, syncSchedulerProvider, planRefresherProvider, remindersProvider, reminderNotificationsProvider, crashLogsProvider);
  }

  /**
   * Plain field write with no null check, so a null argument is stored as is.
   */
  public static void injectWorkerFactory(LorleriaApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectSessionManager(LorleriaApp instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  /**
   * Only stores the app-wide CoroutineScope; this class neither starts nor cancels it.
   */
  public static void injectApplicationScope(LorleriaApp instance, CoroutineScope applicationScope) {
    instance.applicationScope = applicationScope;
  }

  public static void injectSyncScheduler(LorleriaApp instance, SyncScheduler syncScheduler) {
    instance.syncScheduler = syncScheduler;
  }

  public static void injectPlanRefresher(LorleriaApp instance, PlanRefresher planRefresher) {
    instance.planRefresher = planRefresher;
  }

  public static void injectReminders(LorleriaApp instance, ReminderCoordinator reminders) {
    instance.reminders = reminders;
  }

  public static void injectReminderNotifications(LorleriaApp instance,
      ReminderNotifications reminderNotifications) {
    instance.reminderNotifications = reminderNotifications;
  }

  public static void injectCrashLogs(LorleriaApp instance, CrashLogStore crashLogs) {
    instance.crashLogs = crashLogs;
  }
}
