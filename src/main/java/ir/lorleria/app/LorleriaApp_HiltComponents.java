/*
 * Declares the Dagger component tree for the app: the singleton root SingletonC plus subcomponents
 * for services, activity-retained state, activities, view models, fragments, views, and views
 * inside fragments. Each parent reaches a child through a small builder module. That module binds
 * the library's builder interface to the child's nested Builder, so the Hilt component managers
 * can request that builder through the entry-point interfaces the parent implements. The tree runs
 * SingletonC to ActivityRetainedC, then to ActivityC and ViewModelC; ActivityC leads to FragmentC
 * and ViewC, FragmentC to ViewWithFragmentC, and ServiceC sits directly under SingletonC. A child
 * sees every binding of its ancestors, so modules listed on SingletonC are visible in all lower
 * components.
 */
package ir.lorleria.app;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import ir.lorleria.app.core.di.ClockModule;
import ir.lorleria.app.core.di.CoroutineModule;
import ir.lorleria.app.core.prefs.HintsModule;
import ir.lorleria.app.core.prefs.OnboardingHintsModule;
import ir.lorleria.app.core.prefs.ReminderPrefsModule;
import ir.lorleria.app.data.auth.AuthModule;
import ir.lorleria.app.data.local.DatabaseModule;
import ir.lorleria.app.data.reminder.ReminderRefillModule;
import ir.lorleria.app.data.reminder.ReminderRefillWorker_HiltModule;
import ir.lorleria.app.data.reminder.ReminderSchedulerModule;
import ir.lorleria.app.data.reminder.ReminderStoreModule;
import ir.lorleria.app.data.remote.NetworkModule;
import ir.lorleria.app.data.repository.RepositoryModule;
import ir.lorleria.app.data.sync.SyncModule;
import ir.lorleria.app.data.sync.SyncWorker_HiltModule;
import ir.lorleria.app.notifications.ReminderEntryPoint;
import ir.lorleria.app.ui.auth.AuthViewModel_HiltModules;
import ir.lorleria.app.ui.reminders.OpenTaskViewModel_HiltModules;
import ir.lorleria.app.ui.screens.archive.ArchiveViewModel_HiltModules;
import ir.lorleria.app.ui.screens.inbox.InboxViewModel_HiltModules;
import ir.lorleria.app.ui.screens.lists.ListDetailViewModel_HiltModules;
import ir.lorleria.app.ui.screens.lists.ListsViewModel_HiltModules;
import ir.lorleria.app.ui.screens.me.MeViewModel_HiltModules;
import ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel_HiltModules;
import ir.lorleria.app.ui.screens.plus.PlusViewModel_HiltModules;
import ir.lorleria.app.ui.screens.today.TodayViewModel_HiltModules;
import ir.lorleria.app.ui.sync.SyncRefreshViewModel_HiltModules;
import ir.lorleria.app.ui.sync.SyncViewModel_HiltModules;

import jakarta.inject.Singleton;

/**
 * Serves only as a namespace for the nested component and module types below and holds no state.
 */
public final class LorleriaApp_HiltComponents {
  /**
   * Private, so this holder is never instantiated.
   */
  private LorleriaApp_HiltComponents() {
  }

  /**
   * Listed on SingletonC, which makes the activity-retained subcomponent a direct child of the
   * root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, so each activity component is a child of the retained
   * component and can use its bindings.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed on ActivityC, so fragment components nest inside their host activity's component and
   * see activity bindings.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Also installed on ActivityC, so views attached directly to an activity get a child of that
   * activity's component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed on FragmentC rather than ActivityC, so a view hosted in a fragment sees fragment
   * bindings as well as activity ones.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, so view-model components are siblings of ActivityC rather than
   * its children and cannot see activity-level bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed on SingletonC, so a service component sees app-wide bindings only, never activity or
   * fragment ones.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Lists no modules of its own, so everything it provides comes from the root component.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent {
    /**
     * This is the type that ServiceCBuilderModule binds to ServiceComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Each BindsModule supplies one view model into the map that HiltViewModelFactory reads. The
   * twelve entries pair one to one with the twelve KeyModule entries on ActivityRetainedC, one
   * pair per view model class.
   */
  @Subcomponent(
      modules = {
          ArchiveViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          InboxViewModel_HiltModules.BindsModule.class,
          ListDetailViewModel_HiltModules.BindsModule.class,
          ListsViewModel_HiltModules.BindsModule.class,
          MeViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          OpenTaskViewModel_HiltModules.BindsModule.class,
          PlusViewModel_HiltModules.BindsModule.class,
          SyncRefreshViewModel_HiltModules.BindsModule.class,
          SyncViewModel_HiltModules.BindsModule.class,
          TodayViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Lists no modules, so views attached to an activity see only what ActivityC and its ancestors
   * bind.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * FragmentEntryPoint lets fragments fetch the default view-model factories. The ViewWithFragment
   * builder entry point lets views inside the fragment build their own child component.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Lists no modules, so it adds nothing beyond the bindings of its FragmentC parent.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Implementing MainActivity_GeneratedInjector gives this component the injectMainActivity method
   * that fills MainActivity's fields. The other entry points hand the default view-model factories
   * and the fragment and view builders to the component managers.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      MainActivity_GeneratedInjector {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the view-model KeyModules plus the lifecycle and SavedStateHandle modules. It installs
   * both ActivityC and ViewModelC as children, so those two siblings share the retained-level
   * bindings but not each other's.
   */
  @Subcomponent(
      modules = {
          ArchiveViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          InboxViewModel_HiltModules.KeyModule.class,
          ListDetailViewModel_HiltModules.KeyModule.class,
          ListsViewModel_HiltModules.KeyModule.class,
          MeViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          OpenTaskViewModel_HiltModules.KeyModule.class,
          PlusViewModel_HiltModules.KeyModule.class,
          SyncRefreshViewModel_HiltModules.KeyModule.class,
          SyncViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          TodayViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @Singleton
  @Component(
      modules = {
          ApplicationContextModule.class,
          ClockModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          ActivityRetainedCBuilderModule.class,
          AuthModule.class,
          CoroutineModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HintsModule.class,
          NetworkModule.class,
          ReminderPrefsModule.class,
          ReminderRefillModule.class,
          ReminderRefillWorker_HiltModule.class,
          ReminderSchedulerModule.class,
          ReminderStoreModule.class,
          RepositoryModule.class,
          OnboardingHintsModule.class,
          ServiceCBuilderModule.class,
          SyncModule.class,
          SyncWorker_HiltModule.class
      }
  )
  @javax.inject.Singleton
  public abstract static class SingletonC implements LorleriaApp_GeneratedInjector,
      ReminderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
