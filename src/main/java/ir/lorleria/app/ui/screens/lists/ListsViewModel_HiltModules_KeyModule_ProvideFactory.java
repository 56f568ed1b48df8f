/*
 * Supplies KeyModule's boolean as a boxed Boolean through one shared Factory instance, which the
 * nested holder class builds the first time create() runs.
 */
package ir.lorleria.app.ui.screens.lists;

import dagger.internal.Factory;

public final class ListsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ListsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Delegates to KeyModule.provide(), so this value always follows that method.
   */
  public static boolean provide() {
    return ListsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ListsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ListsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
