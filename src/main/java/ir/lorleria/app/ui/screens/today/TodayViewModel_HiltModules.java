package ir.lorleria.app.ui.screens.today;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two map entries keyed by TodayViewModel and cannot be instantiated.
 */
public final class TodayViewModel_HiltModules {
  private TodayViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds TodayViewModel to a map under its class key, bound as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TodayViewModel.class)
    public abstract ViewModel binds(TodayViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * A companion entry under the same key. Its value is always true, so only the key's presence
     * matters.
     */
    @Provides
    @IntoMap
    @LazyClassKey(TodayViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
