/*
 * Builds InboxViewModel instances from six dependency providers: create() stores the providers,
 * and each get() takes one value from every provider and passes them to newInstance, which calls
 * the view model's constructor. The static newInstance can also be called directly with ready-made
 * dependencies, skipping the providers.
 */
package ir.lorleria.app.ui.screens.inbox;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.core.prefs.ReminderPreferenceStore;
import ir.lorleria.app.data.repository.ChecklistRepository;
import ir.lorleria.app.data.repository.ListRepository;
import ir.lorleria.app.data.repository.SettingsRepository;
import ir.lorleria.app.data.repository.TaskRepository;

import java.time.Clock;

public final class InboxViewModel_Factory implements Factory<InboxViewModel> {
  private final Provider<TaskRepository> tasksProvider;

  private final Provider<ListRepository> listsProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<ChecklistRepository> checklistProvider;

  private final Provider<ReminderPreferenceStore> remindersProvider;

  /**
   * Private, so instances come only from create(); the six providers are kept as given and are
   * read again on every get(), not here.
   */
  private InboxViewModel_Factory(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<Clock> clockProvider, Provider<ChecklistRepository> checklistProvider,
      Provider<ReminderPreferenceStore> remindersProvider) {
    this.tasksProvider = tasksProvider;
    this.listsProvider = listsProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
    this.checklistProvider = checklistProvider;
    this.remindersProvider = remindersProvider;
  }

  @Override
  public InboxViewModel get() {
    // Reads every provider once per call, in constructor-argument order, so each view model gets
    // whatever its providers return at that moment. Arguments are positional, so adding a
    // dependency needs matching changes to the fields, constructor, create, get and newInstance.
    return newInstance(tasksProvider.get(), listsProvider.get(), settingsProvider.get(), clockProvider.get(), checklistProvider.get(), remindersProvider.get());
  }

  public static InboxViewModel_Factory create(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<Clock> clockProvider, Provider<ChecklistRepository> checklistProvider,
      Provider<ReminderPreferenceStore> remindersProvider) {
    return new InboxViewModel_Factory(tasksProvider, listsProvider, settingsProvider, clockProvider, checklistProvider, remindersProvider);
  }

  public static InboxViewModel newInstance(TaskRepository tasks, ListRepository lists,
      SettingsRepository settings, Clock clock, ChecklistRepository checklist,
      ReminderPreferenceStore reminders) {
    return new InboxViewModel(tasks, lists, settings, clock, checklist, reminders);
  }
}
