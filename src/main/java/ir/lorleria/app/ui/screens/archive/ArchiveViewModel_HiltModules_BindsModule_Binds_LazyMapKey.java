/*
 * Holds ArchiveViewModel's class name as the lazy map key for BindsModule's binding.
 */
package ir.lorleria.app.ui.screens.archive;

public final class ArchiveViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ArchiveViewModel keepFieldType;

  public static String lazyClassKeyName = "ir.lorleria.app.ui.screens.archive.ArchiveViewModel";
}
