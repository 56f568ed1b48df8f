/*
 * Holds OnboardingViewModel's fully qualified name as a string, matching the LazyClassKey on
 * KeyModule.provide.
 */
package ir.lorleria.app.ui.screens.onboarding;

public final class OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName = "ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel";
}
