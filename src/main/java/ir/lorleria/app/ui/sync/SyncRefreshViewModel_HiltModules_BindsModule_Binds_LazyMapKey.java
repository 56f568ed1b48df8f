package ir.lorleria.app.ui.sync;

public final class SyncRefreshViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal SyncRefreshViewModel's fully qualified name, because the key is matched by this string.
   */
  public static String lazyClassKeyName = "ir.lorleria.app.ui.sync.SyncRefreshViewModel";

  /**
   * Never assigned or read here; it only ties this holder to the SyncRefreshViewModel type.
   */
  static SyncRefreshViewModel keepFieldType;
}
