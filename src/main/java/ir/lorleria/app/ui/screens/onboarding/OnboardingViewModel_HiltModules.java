/*
 * Holds two Dagger modules that register OnboardingViewModel in map multibindings under
 * LazyClassKey(OnboardingViewModel.class). BindsModule adds the instance typed as ViewModel, and
 * KeyModule adds a constant true flag under the same key.
 */
package ir.lorleria.app.ui.screens.onboarding;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OnboardingViewModel_HiltModules {
  /**
   * Private: the outer class only groups the modules.
   */
  private OnboardingViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps OnboardingViewModel, typed as ViewModel, under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    public abstract ViewModel binds(OnboardingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OnboardingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
