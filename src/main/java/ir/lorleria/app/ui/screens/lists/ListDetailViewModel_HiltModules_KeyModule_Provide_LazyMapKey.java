/*
 * Holds ListDetailViewModel's fully qualified name as a string, matching the @LazyClassKey on
 * KeyModule.provide.
 */
package ir.lorleria.app.ui.screens.lists;

public final class ListDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "ir.lorleria.app.ui.screens.lists.ListDetailViewModel";

  static ListDetailViewModel keepFieldType;
}
