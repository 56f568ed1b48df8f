/*
 * Hands out OnboardingRepository objects to Dagger from providers of MeApi, SettingsRepository and
 * OnboardingSeenStore. Unlike the DAO-based factories, one dependency here is itself a repository.
 * Asking settingsProvider for it therefore builds or fetches a SettingsRepository first.
 */
package ir.lorleria.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ir.lorleria.app.core.prefs.OnboardingSeenStore;
import ir.lorleria.app.data.remote.MeApi;

public final class OnboardingRepository_Factory implements Factory<OnboardingRepository> {
  private final Provider<MeApi> meApiProvider;

  private final Provider<SettingsRepository> settingsProvider;

  private final Provider<OnboardingSeenStore> seenProvider;

  private OnboardingRepository_Factory(Provider<MeApi> meApiProvider,
      Provider<SettingsRepository> settingsProvider, Provider<OnboardingSeenStore> seenProvider) {
    this.meApiProvider = meApiProvider;
    this.settingsProvider = settingsProvider;
    this.seenProvider = seenProvider;
  }

  @Override
  public OnboardingRepository get() {
    // Each call asks the three providers in order and returns a new OnboardingRepository. The
    // SettingsRepository it receives is whatever settingsProvider returns at that moment.
    return newInstance(meApiProvider.get(), settingsProvider.get(), seenProvider.get());
  }

  public static OnboardingRepository_Factory create(Provider<MeApi> meApiProvider,
      Provider<SettingsRepository> settingsProvider, Provider<OnboardingSeenStore> seenProvider) {
    return new OnboardingRepository_Factory(meApiProvider, settingsProvider, seenProvider);
  }

  public static OnboardingRepository newInstance(MeApi meApi, SettingsRepository settings,
      OnboardingSeenStore seen) {
    return new OnboardingRepository(meApi, settings, seen);
  }
}
