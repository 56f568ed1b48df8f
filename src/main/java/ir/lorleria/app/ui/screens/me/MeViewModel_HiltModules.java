/*
 * Holds two Dagger modules that register MeViewModel in map multibindings under
 * LazyClassKey(MeViewModel.class). BindsModule adds the MeViewModel instance typed as ViewModel,
 * and KeyModule adds a true flag under the same key.
 */
package ir.lorleria.app.ui.screens.me;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MeViewModel_HiltModules {
  /**
   * Private: the outer class only groups the two nested modules and is never instantiated.
   */
  private MeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps MeViewModel, typed as ViewModel, under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MeViewModel.class)
    public abstract ViewModel binds(MeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
