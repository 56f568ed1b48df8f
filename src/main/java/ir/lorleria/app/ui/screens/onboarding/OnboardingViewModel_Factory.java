/*
 * Builds OnboardingViewModel from an OnboardingRepository and a SessionGate. create only stores
 * the two providers. Each get call reads each provider once, the repository first, and passes both
 * values to newInstance, which calls the constructor.
 */
package ir.lorleria.app.ui.screens.onboarding;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.data.auth.SessionGate;
import ir.lorleria.app.data.repository.OnboardingRepository;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<OnboardingRepository> onboardingProvider;

  private final Provider<SessionGate> sessionProvider;

  /**
   * Private, so instances come only through create; neither provider is checked for null.
   */
  private OnboardingViewModel_Factory(Provider<OnboardingRepository> onboardingProvider,
      Provider<SessionGate> sessionProvider) {
    this.onboardingProvider = onboardingProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public OnboardingViewModel get() {
    return newInstance(onboardingProvider.get(), sessionProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<OnboardingRepository> onboardingProvider,
      Provider<SessionGate> sessionProvider) {
    return new OnboardingViewModel_Factory(onboardingProvider, sessionProvider);
  }

  /**
   * Callers that already hold both dependencies can call this directly, without any providers.
   */
  public static OnboardingViewModel newInstance(OnboardingRepository onboarding,
      SessionGate session) {
    return new OnboardingViewModel(onboarding, session);
  }
}
