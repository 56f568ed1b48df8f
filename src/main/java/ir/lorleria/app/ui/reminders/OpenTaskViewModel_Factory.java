/*
 * Builds OpenTaskViewModel for Dagger from seven providers: tasks, lists, settings, reminder
 * preferences, the task opener, the clock and the checklist repository. create stores them. Each
 * get reads every provider once and passes the values to newInstance, which calls the
 * OpenTaskViewModel constructor. The checklist provider comes last in every signature here, after
 * the clock. A reordering of the constructor's parameters must therefore be mirrored in the
 * constructor, create and newInstance of this class.
 */
package ir.lorleria.app.ui.reminders;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.core.prefs.ReminderPreferenceStore;
import ir.lorleria.app.data.repository.ChecklistRepository;
import ir.lorleria.app.data.repository.ListRepository;
import ir.lorleria.app.data.repository.SettingsRepository;
import ir.lorleria.app.data.repository.TaskRepository;
import ir.lorleria.app.notifications.ReminderTaskOpener;

import java.time.Clock;

public final class OpenTaskViewModel_Factory implements Factory<OpenTaskViewModel> {
  private final Provider<TaskRepository> tasksProvider;

  private final Provider<ListRepository> listsProvider;

  private final Provider<SettingsRepository> settingsProvider;

  /**
   * Provides the ReminderPreferenceStore that the view model receives as its reminders argument.
   */
  private final Provider<ReminderPreferenceStore> remindersProvider;

  private final Provider<ReminderTaskOpener> openerProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<ChecklistRepository> checklistProvider;

  private OpenTaskViewModel_Factory(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<ReminderPreferenceStore> remindersProvider,
      Provider<ReminderTaskOpener> openerProvider, Provider<Clock> clockProvider,
      Provider<ChecklistRepository> checklistProvider) {
    this.tasksProvider = tasksProvider;
    this.listsProvider = listsProvider;
    this.settingsProvider = settingsProvider;
    this.remindersProvider = remindersProvider;
    this.openerProvider = openerProvider;
    this.clockProvider = clockProvider;
    this.checklistProvider = checklistProvider;
  }

  @Override
  public OpenTaskViewModel get() {
    // Each call yields a new OpenTaskViewModel. Whether the seven arguments are shared between
    // calls is decided by the bindings behind the providers.
    return newInstance(tasksProvider.get(), listsProvider.get(), settingsProvider.get(), remindersProvider.get(), openerProvider.get(), clockProvider.get(), checklistProvider.get());
  }

  public static OpenTaskViewModel_Factory create(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<ReminderPreferenceStore> remindersProvider,
      Provider<ReminderTaskOpener> openerProvider, Provider<Clock> clockProvider,
      Provider<ChecklistRepository> checklistProvider) {
    return new OpenTaskViewModel_Factory(tasksProvider, listsProvider, settingsProvider, remindersProvider, openerProvider, clockProvider, checklistProvider);
  }

  /**
   * Static path for callers that already hold all seven dependencies. It performs no checks of its
   * own.
   */
  public static OpenTaskViewModel newInstance(TaskRepository tasks, ListRepository lists,
      SettingsRepository settings, ReminderPreferenceStore reminders, ReminderTaskOpener opener,
      Clock clock, ChecklistRepository checklist) {
    return new OpenTaskViewModel(tasks, lists, settings, reminders, opener, clock, checklist);
  }
}
