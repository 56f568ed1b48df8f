/*
 * Exposes KeyModule.provide as a Dagger factory. create returns one shared instance held in a
 * nested class, and get boxes the always-true result of provide into a Boolean.
 */
package ir.lorleria.app.ui.reminders;

import dagger.internal.Factory;

public final class OpenTaskViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static OpenTaskViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return OpenTaskViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final OpenTaskViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OpenTaskViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
