/*
 * Holds two Dagger modules that register PlusViewModel in map multibindings under
 * LazyClassKey(PlusViewModel.class). BindsModule adds the instance typed as ViewModel, and
 * KeyModule adds a constant true flag under the same key.
 */
package ir.lorleria.app.ui.screens.plus;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlusViewModel_HiltModules {
  private PlusViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps PlusViewModel, typed as ViewModel, under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlusViewModel.class)
    public abstract ViewModel binds(PlusViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlusViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
