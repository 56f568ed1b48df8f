package ir.lorleria.app.core.prefs

import dagger.Binds
import dagger.Module
import javax.inject.Singleton

/** Binds the onboarding-seen store to its SharedPreferences implementation. */
@Module
abstract class OnboardingHintsModule {
    /**
     * Singleton scope: every OnboardingSeenStore injection shares one
     * SharedPrefsOnboardingSeenStore instance.
     */
    @Binds
    @Singleton
    abstract fun bindOnboardingSeenStore(
        store: SharedPrefsOnboardingSeenStore,
    ): OnboardingSeenStore
}
