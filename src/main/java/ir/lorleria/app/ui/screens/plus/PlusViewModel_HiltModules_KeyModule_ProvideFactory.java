/*
 * Exposes KeyModule's constant true flag as a Factory of Boolean. create always returns the same
 * instance, held in a nested class so that it is built the first time create runs.
 */
package ir.lorleria.app.ui.screens.plus;

import dagger.internal.Factory;

public final class PlusViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the primitive true from provide into a Boolean.
    return provide();
  }

  public static PlusViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlusViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PlusViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlusViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
