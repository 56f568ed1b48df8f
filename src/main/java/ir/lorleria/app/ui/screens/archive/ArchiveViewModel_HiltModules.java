/*
 * Registers ArchiveViewModel in Hilt's ViewModel maps. KeyModule puts a true entry under the
 * ArchiveViewModel lazy class key. BindsModule puts the view model itself, typed as ViewModel,
 * under that same key.
 */
package ir.lorleria.app.ui.screens.archive;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ArchiveViewModel_HiltModules {
  private ArchiveViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ArchiveViewModel.class)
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
    @LazyClassKey(ArchiveViewModel.class)
    public abstract ViewModel binds(ArchiveViewModel vm);
  }
}
