/*
 * Registers ListsViewModel with Dagger map multibindings: BindsModule puts the instance into a
 * ViewModel map and KeyModule puts true into a Boolean map, both under the same lazy class key.
 */
package ir.lorleria.app.ui.screens.lists;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ListsViewModel_HiltModules {
  private ListsViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds ListsViewModel to a map under its class key, bound as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ListsViewModel.class)
    public abstract ViewModel binds(ListsViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, so a reader of this map learns only whether the key is present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ListsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
