/*
 * Builds ArchiveViewModel for Dagger from seven providers: tasks, lists, settings, plan, archive
 * stats, clock and checklist. create stores them. Each get reads every provider once and hands the
 * values to newInstance, which calls the ArchiveViewModel constructor. The plan and stats
 * providers sit between settings and the clock, so the order differs from OpenTaskViewModel's
 * factory. Any change to the constructor's parameter order must be copied into the constructor,
 * create and newInstance of this class.
 */
package ir.lorleria.app.ui.screens.archive;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.repository.ArchiveStatsRepository;
import ir.lorleria.app.data.repository.ChecklistRepository;
import ir.lorleria.app.data.repository.ListRepository;
import ir.lorleria.app.data.repository.PlanRepository;
import ir.lorleria.app.data.repository.SettingsRepository;
import ir.lorleria.app.data.repository.TaskRepository;

import java.time.Clock;

public final class ArchiveViewModel_Factory implements Factory<ArchiveViewModel> {
  private final Provider<TaskRepository> tasksProvider;

  private final Provider<ListRepository> listsProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<PlanRepository> planProvider;

  /**
   * Supplies the ArchiveStatsRepository that the view model receives as its stats argument.
   */
  private final Provider<ArchiveStatsRepository> statsProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<ChecklistRepository> checklistProvider;

  private ArchiveViewModel_Factory(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<PlanRepository> planProvider, Provider<ArchiveStatsRepository> statsProvider,
      Provider<Clock> clockProvider, Provider<ChecklistRepository> checklistProvider) {
    this.tasksProvider = tasksProvider;
    this.listsProvider = listsProvider;
    this.settingsProvider = settingsProvider;
    this.planProvider = planProvider;
    this.statsProvider = statsProvider;
    this.clockProvider = clockProvider;
    this.checklistProvider = checklistProvider;
  }

  @Override
  public ArchiveViewModel get() {
    // Each call yields a new ArchiveViewModel. The bindings behind the providers decide whether
    // the repositories and clock are shared between calls.
    return newInstance(tasksProvider.get(), listsProvider.get(), settingsProvider.get(), planProvider.get(), statsProvider.get(), clockProvider.get(), checklistProvider.get());
  }

  public static ArchiveViewModel_Factory create(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<PlanRepository> planProvider, Provider<ArchiveStatsRepository> statsProvider,
      Provider<Clock> clockProvider, Provider<ChecklistRepository> checklistProvider) {
    return new ArchiveViewModel_Factory(tasksProvider, listsProvider, settingsProvider, planProvider, statsProvider, clockProvider, checklistProvider);
  }

  /**
   * Static path for callers that already hold all seven dependencies. It adds no checks of its
   * own.
   */
  public static ArchiveViewModel newInstance(TaskRepository tasks, ListRepository lists,
      SettingsRepository settings, PlanRepository plan, ArchiveStatsRepository stats, Clock clock,
      ChecklistRepository checklist) {
    return new ArchiveViewModel(tasks, lists, settings, plan, stats, clock, checklist);
  }
}
