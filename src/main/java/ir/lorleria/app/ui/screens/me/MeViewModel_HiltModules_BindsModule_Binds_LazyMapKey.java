/*
 * Holds MeViewModel's fully qualified name as a string, matching the LazyClassKey used on
 * BindsModule.binds.
 */
package ir.lorleria.app.ui.screens.me;

public final class MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MeViewModel keepFieldType;

  public static String lazyClassKeyName = "ir.lorleria.app.ui.screens.me.MeViewModel";
}
