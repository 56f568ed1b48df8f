/*
 * Builds ListsViewModel instances from list, task and plan repository providers: create() stores
 * the providers, and get() reads each one and passes the values to newInstance, which calls the
 * constructor.
 */
package ir.lorleria.app.ui.screens.lists;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.repository.ListRepository;
import ir.lorleria.app.data.repository.PlanRepository;
import ir.lorleria.app.data.repository.TaskRepository;

public final class ListsViewModel_Factory implements Factory<ListsViewModel> {
  private final Provider<ListRepository> listsProvider;

  private final Provider<TaskRepository> tasksProvider;

  private final Provider<PlanRepository> plansProvider;

  private ListsViewModel_Factory(Provider<ListRepository> listsProvider,
      Provider<TaskRepository> tasksProvider, Provider<PlanRepository> plansProvider) {
    this.listsProvider = listsProvider;
    this.tasksProvider = tasksProvider;
    this.plansProvider = plansProvider;
  }

  @Override
  public ListsViewModel get() {
    // Each call reads all three providers again, in the constructor's argument order of lists,
    // tasks and plans, so the factory keeps no view model or dependency between calls.
    return newInstance(listsProvider.get(), tasksProvider.get(), plansProvider.get());
  }

  public static ListsViewModel_Factory create(Provider<ListRepository> listsProvider,
      Provider<TaskRepository> tasksProvider, Provider<PlanRepository> plansProvider) {
    return new ListsViewModel_Factory(listsProvider, tasksProvider, plansProvider);
  }

  public static ListsViewModel newInstance(ListRepository lists, TaskRepository tasks,
      PlanRepository plans) {
    return new ListsViewModel(lists, tasks, plans);
  }
}
