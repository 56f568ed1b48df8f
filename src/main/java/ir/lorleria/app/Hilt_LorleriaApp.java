package ir.lorleria.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of LorleriaApp, in the shape Hilt's processor gives it. It owns the singleton
 * component, built on first use from this application's context, and injects LorleriaApp's fields
 * once, before LorleriaApp.onCreate continues.
 */
public abstract class Hilt_LorleriaApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerLorleriaApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_LorleriaApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      // Safe: LorleriaApp is the only subclass.
      ((LorleriaApp_GeneratedInjector) generatedComponent()).injectLorleriaApp(UnsafeCasts.<LorleriaApp>unsafeCast(this));
    }
  }
}
