package ir.lorleria.app.ui.sync;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two map entries keyed by SyncRefreshViewModel and cannot be instantiated.
 */
public final class SyncRefreshViewModel_HiltModules {
  private SyncRefreshViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds SyncRefreshViewModel to a map under its class key, bound as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SyncRefreshViewModel.class)
    public abstract ViewModel binds(SyncRefreshViewModel vm);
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
    @LazyClassKey(SyncRefreshViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
