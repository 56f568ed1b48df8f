/*
 * Holds AuthViewModel's class name as the lazy map key for KeyModule's boolean entry.
 */
package ir.lorleria.app.ui.auth;

public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName = "ir.lorleria.app.ui.auth.AuthViewModel";
}
