package ir.lorleria.app.ui.sync;

public final class SyncViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal SyncViewModel's fully qualified name, because the key is matched by this string.
   */
  public static String lazyClassKeyName = "ir.lorleria.app.ui.sync.SyncViewModel";

  /**
   * Never assigned or read here; it only ties this holder to the SyncViewModel type.
   */
  static SyncViewModel keepFieldType;
}
