/*
 * Holds InboxViewModel's fully qualified name as a string, matching the @LazyClassKey on
 * BindsModule.binds.
 */
package ir.lorleria.app.ui.screens.inbox;

public final class InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "ir.lorleria.app.ui.screens.inbox.InboxViewModel";

  static InboxViewModel keepFieldType;
}
