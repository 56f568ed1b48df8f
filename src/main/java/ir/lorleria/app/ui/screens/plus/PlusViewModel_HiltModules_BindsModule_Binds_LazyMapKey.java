/*
 * Holds PlusViewModel's fully qualified name as a string, matching the LazyClassKey on
 * BindsModule.binds.
 */
package ir.lorleria.app.ui.screens.plus;

public final class PlusViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PlusViewModel keepFieldType;

  public static String lazyClassKeyName = "ir.lorleria.app.ui.screens.plus.PlusViewModel";
}
