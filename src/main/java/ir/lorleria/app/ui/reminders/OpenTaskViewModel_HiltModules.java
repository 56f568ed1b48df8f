/*
 * Registers OpenTaskViewModel in Hilt's ViewModel maps. KeyModule puts a true entry under the
 * OpenTaskViewModel lazy class key. BindsModule puts the view model itself, typed as ViewModel,
 * under that same key.
 */
package ir.lorleria.app.ui.reminders;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OpenTaskViewModel_HiltModules {
  private OpenTaskViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OpenTaskViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OpenTaskViewModel.class)
    public abstract ViewModel binds(OpenTaskViewModel vm);
  }
}
