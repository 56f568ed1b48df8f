/*
 * Builds ListDetailViewModel instances from seven providers: create() stores them, and each get()
 * takes one value from every provider and hands them to newInstance, which runs the view model's
 * constructor. Besides the repositories and the Clock, a SavedStateHandle provider is read on each
 * get(), so the factory itself never holds a state handle. newInstance can also be called directly
 * with dependencies the caller has already built.
 */
package ir.lorleria.app.ui.screens.lists;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.core.prefs.ReminderPreferenceStore;
import ir.lorleria.app.data.repository.ChecklistRepository;
import ir.lorleria.app.data.repository.ListRepository;
import ir.lorleria.app.data.repository.SettingsRepository;
import ir.lorleria.app.data.repository.TaskRepository;

import java.time.Clock;

public final class ListDetailViewModel_Factory implements Factory<ListDetailViewModel> {
  private final Provider<TaskRepository> tasksProvider;

  private final Provider<ListRepository> listsProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChecklistRepository> checklistProvider;

  private final Provider<ReminderPreferenceStore> remindersProvider;

  /**
   * Private, so instances come only from create(); providers are kept as given and are queried in
   * get(), not here.
   */
  private ListDetailViewModel_Factory(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<Clock> clockProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChecklistRepository> checklistProvider,
      Provider<ReminderPreferenceStore> remindersProvider) {
    this.tasksProvider = tasksProvider;
    this.listsProvider = listsProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.checklistProvider = checklistProvider;
    this.remindersProvider = remindersProvider;
  }

  @Override
  public ListDetailViewModel get() {
    // Calls each provider once per get(), in constructor-argument order; savedStateHandle goes
    // fifth, between clock and checklist. The arguments are positional, so any reorder must match
    // ListDetailViewModel's constructor as well as newInstance.
    return newInstance(tasksProvider.get(), listsProvider.get(), settingsProvider.get(), clockProvider.get(), savedStateHandleProvider.get(), checklistProvider.get(), remindersProvider.get());
  }

  public static ListDetailViewModel_Factory create(Provider<TaskRepository> tasksProvider,
      Provider<ListRepository> listsProvider, Provider<SettingsRepository> settingsProvider,
      Provider<Clock> clockProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChecklistRepository> checklistProvider,
      Provider<ReminderPreferenceStore> remindersProvider) {
    return new ListDetailViewModel_Factory(tasksProvider, listsProvider, settingsProvider, clockProvider, savedStateHandleProvider, checklistProvider, remindersProvider);
  }

  /**
   * Entry point that takes already-built dependencies, for callers that do not go through the
   * providers; get() also ends here.
   */
  public static ListDetailViewModel newInstance(TaskRepository tasks, ListRepository lists,
      SettingsRepository settings, Clock clock, SavedStateHandle savedStateHandle, ChecklistRepository checklist,
      ReminderPreferenceStore reminders) {
    return new ListDetailViewModel(tasks, lists, settings, clock, savedStateHandle, checklist, reminders);
  }
}
