/*
 * Holds OpenTaskViewModel's class name as the lazy map key for BindsModule's binding.
 */
package ir.lorleria.app.ui.reminders;

public final class OpenTaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OpenTaskViewModel keepFieldType;

  public static String lazyClassKeyName = "ir.lorleria.app.ui.reminders.OpenTaskViewModel";
}
