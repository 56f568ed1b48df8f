package ir.lorleria.app.ui.screens.today;

public final class TodayViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal TodayViewModel's fully qualified name, because the key is matched by this string.
   */
  public static String lazyClassKeyName = "ir.lorleria.app.ui.screens.today.TodayViewModel";

  /**
   * Never assigned or read here; it only ties this holder to the TodayViewModel type.
   */
  static TodayViewModel keepFieldType;
}
