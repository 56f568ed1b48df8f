/*
 * Builds the app's object graph by hand-wired providers, creating each object on first request and
 * reusing it wherever the binding is scoped. The root SingletonCImpl owns the application context
 * module and one provider field per app-wide object. Child components for retained activity state,
 * activities, fragments, views, view models and services are made by builders that take their
 * parent components, so any child reaches app-wide objects through its singletonCImpl reference.
 * Each component resolves bindings through a nested SwitchingProvider whose integer id selects one
 * arm of a switch, and scoped bindings are wrapped in DoubleCheck so the first result is returned
 * on every later call. Constructors run their initialize methods before returning, so every
 * provider field is assigned before any get() can run.
 */
package ir.lorleria.app;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import ir.lorleria.app.core.crash.CrashLogStore;
import ir.lorleria.app.core.di.ClockModule_ProvideClockFactory;
import ir.lorleria.app.core.di.CoroutineModule_ProvideApplicationScopeFactory;
import ir.lorleria.app.core.prefs.SharedPrefsOnboardingSeenStore;
import ir.lorleria.app.core.prefs.SharedPrefsReminderPreferenceStore;
import ir.lorleria.app.core.prefs.SharedPrefsRestartHintStore;
import ir.lorleria.app.core.sound.CompletionPlayer;
import ir.lorleria.app.data.auth.AndroidKeystoreKeyProvider;
import ir.lorleria.app.data.auth.KeystoreKeyProvider;
import ir.lorleria.app.data.auth.KeystoreRefreshTokenStore;
import ir.lorleria.app.data.auth.SessionManager;
import ir.lorleria.app.data.auth.SessionPreferences;
import ir.lorleria.app.data.local.DatabaseModule_ListDeletionDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_OutboxDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_PlanStateDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_ProvideDatabaseFactory;
import ir.lorleria.app.data.local.DatabaseModule_ResyncSnapshotDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_SettingsDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_SyncIssueDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_SyncStateDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_TaskDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_TaskItemDaoFactory;
import ir.lorleria.app.data.local.DatabaseModule_TaskListDaoFactory;
import ir.lorleria.app.data.local.LorleriaDatabase;
import ir.lorleria.app.data.local.dao.ListDeletionDao;
import ir.lorleria.app.data.local.dao.OutboxDao;
import ir.lorleria.app.data.local.dao.PlanStateDao;
import ir.lorleria.app.data.local.dao.ResyncSnapshotDao;
import ir.lorleria.app.data.local.dao.SettingsDao;
import ir.lorleria.app.data.local.dao.SyncIssueDao;
import ir.lorleria.app.data.local.dao.SyncStateDao;
import ir.lorleria.app.data.local.dao.TaskDao;
import ir.lorleria.app.data.local.dao.TaskItemDao;
import ir.lorleria.app.data.local.dao.TaskListDao;
import ir.lorleria.app.data.reminder.AlarmReminderScheduler;
import ir.lorleria.app.data.reminder.ReminderCoordinator;
import ir.lorleria.app.data.reminder.ReminderRefillWorker;
import ir.lorleria.app.data.reminder.ReminderRefillWorker_AssistedFactory;
import ir.lorleria.app.data.reminder.ReminderRescheduler;
import ir.lorleria.app.data.reminder.SharedPrefsReminderFiredStore;
import ir.lorleria.app.data.reminder.SharedPrefsReminderScheduleStore;
import ir.lorleria.app.data.reminder.WorkReminderRefillScheduler;
import ir.lorleria.app.data.remote.AuthApi;
import ir.lorleria.app.data.remote.AuthInterceptor;
import ir.lorleria.app.data.remote.BillingApi;
import ir.lorleria.app.data.remote.ListsApi;
import ir.lorleria.app.data.remote.MeApi;
import ir.lorleria.app.data.remote.NativeHeadersInterceptor;
import ir.lorleria.app.data.remote.NetworkModule_ProvideApiHttpClientFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideApiRetrofitFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideAuthApiFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideAuthHttpClientFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideAuthInterceptorFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideAuthRetrofitFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideBillingApiFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideJsonFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideListsApiFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideMeApiFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideNativeHeadersFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideStatsApiFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideSyncApiFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideTasksApiFactory;
import ir.lorleria.app.data.remote.NetworkModule_ProvideTokenAuthenticatorFactory;
import ir.lorleria.app.data.remote.StatsApi;
import ir.lorleria.app.data.remote.SyncApi;
import ir.lorleria.app.data.remote.TasksApi;
import ir.lorleria.app.data.remote.TokenAuthenticator;
import ir.lorleria.app.data.repository.AccountRepository;
import ir.lorleria.app.data.repository.ArchiveStatsRepository;
import ir.lorleria.app.data.repository.BillingRepository;
import ir.lorleria.app.data.repository.ChecklistRepository;
import ir.lorleria.app.data.repository.ListRepository;
import ir.lorleria.app.data.repository.OnboardingRepository;
import ir.lorleria.app.data.repository.PlanRefresher;
import ir.lorleria.app.data.repository.PlanRepository;
import ir.lorleria.app.data.repository.SettingsRepository;
import ir.lorleria.app.data.repository.SyncSignal;
import ir.lorleria.app.data.repository.TaskRepository;
import ir.lorleria.app.data.support.SupportReportBuilder;
import ir.lorleria.app.data.sync.AndroidConnectivity;
import ir.lorleria.app.data.sync.SyncCoordinator;
import ir.lorleria.app.data.sync.SyncEngine;
import ir.lorleria.app.data.sync.SyncWorker;
import ir.lorleria.app.data.sync.SyncWorker_AssistedFactory;
import ir.lorleria.app.data.sync.WorkSyncScheduler;
import ir.lorleria.app.notifications.ReminderActions;
import ir.lorleria.app.notifications.ReminderDelivery;
import ir.lorleria.app.notifications.ReminderNotifications;
import ir.lorleria.app.notifications.ReminderTaskOpener;
import ir.lorleria.app.ui.auth.AuthViewModel;
import ir.lorleria.app.ui.auth.AuthViewModel_HiltModules;
import ir.lorleria.app.ui.auth.AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.auth.AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.reminders.OpenTaskViewModel;
import ir.lorleria.app.ui.reminders.OpenTaskViewModel_HiltModules;
import ir.lorleria.app.ui.reminders.OpenTaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.reminders.OpenTaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.archive.ArchiveViewModel;
import ir.lorleria.app.ui.screens.archive.ArchiveViewModel_HiltModules;
import ir.lorleria.app.ui.screens.archive.ArchiveViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.archive.ArchiveViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.inbox.InboxViewModel;
import ir.lorleria.app.ui.screens.inbox.InboxViewModel_HiltModules;
import ir.lorleria.app.ui.screens.inbox.InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.inbox.InboxViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.lists.ListDetailViewModel;
import ir.lorleria.app.ui.screens.lists.ListDetailViewModel_HiltModules;
import ir.lorleria.app.ui.screens.lists.ListDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.lists.ListDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.lists.ListsViewModel;
import ir.lorleria.app.ui.screens.lists.ListsViewModel_HiltModules;
import ir.lorleria.app.ui.screens.lists.ListsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.lists.ListsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.me.MeViewModel;
import ir.lorleria.app.ui.screens.me.MeViewModel_HiltModules;
import ir.lorleria.app.ui.screens.me.MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.me.MeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel;
import ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel_HiltModules;
import ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.plus.PlusViewModel;
import ir.lorleria.app.ui.screens.plus.PlusViewModel_HiltModules;
import ir.lorleria.app.ui.screens.plus.PlusViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.plus.PlusViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.screens.today.TodayViewModel;
import ir.lorleria.app.ui.screens.today.TodayViewModel_HiltModules;
import ir.lorleria.app.ui.screens.today.TodayViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.screens.today.TodayViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.sync.SyncRefreshViewModel;
import ir.lorleria.app.ui.sync.SyncRefreshViewModel_HiltModules;
import ir.lorleria.app.ui.sync.SyncRefreshViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.sync.SyncRefreshViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import ir.lorleria.app.ui.sync.SyncViewModel;
import ir.lorleria.app.ui.sync.SyncViewModel_HiltModules;
import ir.lorleria.app.ui.sync.SyncViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import ir.lorleria.app.ui.sync.SyncViewModel_HiltModules_KeyModule_Provide_LazyMapKey;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The private constructor means the graph is entered only through builder(); the outer class
 * itself holds no state.
 */
public final class DaggerLorleriaApp_HiltComponents_SingletonC {
  private DaggerLorleriaApp_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a fresh Builder, and each Builder's build() makes an independent
   * SingletonCImpl with its own scoped instances, so two graphs built this way share no database,
   * session or network objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Needs exactly one input, the application context module, which every context-taking binding in
   * SingletonCImpl later reads.
   */
  public static final class Builder {
    /**
     * Stays null until the setter is called; build() refuses to proceed while it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException here for a null module, so the
     * mistake is caught at the setter rather than deep inside a provider; calling the setter twice
     * keeps the last module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public LorleriaApp_HiltComponents.SingletonC build() {
      // checkBuilderRequirement throws IllegalStateException when the setter was never called, so
      // a SingletonCImpl can never be built without a context module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builds the component for activity-retained state; it carries the singleton component so its
   * products can hand app-wide objects to their own children.
   */
  private static final class ActivityRetainedCBuilder implements LorleriaApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Required input; build() rejects the builder while this is still null.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Rejects null immediately with NullPointerException; returns this builder so the setter and
     * build() can be chained.
     */
    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public LorleriaApp_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // The holder is handed to ActivityRetainedCImpl's constructor, which passes it on to its
      // initialize method.
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Pairs one Activity with the retained component it belongs to, so the resulting activity
   * component can create view-model and fragment builders tied to that same retained component.
   */
  private static final class ActivityCBuilder implements LorleriaApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Required; build() throws IllegalStateException if activity(...) was never called.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public LorleriaApp_HiltComponents.ActivityC build() {
      // A new ActivityCImpl per build(); the activity itself is only passed to the constructor,
      // while the singleton and retained references are what the component keeps.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds a fragment component under a given activity component; all three ancestors are passed
   * along so the fragment can reach activity-level view-model factories and app-wide objects.
   */
  private static final class FragmentCBuilder implements LorleriaApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private androidx.fragment.app.Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(androidx.fragment.app.Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public LorleriaApp_HiltComponents.FragmentC build() {
      // The fragment must be set first; a missing fragment raises IllegalStateException rather
      // than producing a component with no host.
      Preconditions.checkBuilderRequirement(fragment, androidx.fragment.app.Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builds the component for a View that lives inside a fragment, so it keeps the fragment
   * component in addition to the activity, retained and singleton ones.
   */
  private static final class ViewWithFragmentCBuilder implements LorleriaApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public LorleriaApp_HiltComponents.ViewWithFragmentC build() {
      // A missing view fails here with IllegalStateException; otherwise the four ancestors and the
      // view go to a new ViewWithFragmentCImpl.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builds the component for a View attached directly to an activity, with no fragment in between,
   * so it needs only three ancestors.
   */
  private static final class ViewCBuilder implements LorleriaApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public LorleriaApp_HiltComponents.ViewC build() {
      // Same requirement as the fragment-hosted variant: view(...) must have been called or
      // build() throws IllegalStateException.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builds the per-view-model component; it is tied to a retained component rather than to an
   * activity, so the view models it yields outlive a single activity instance.
   */
  private static final class ViewModelCBuilder implements LorleriaApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * The handle supplied here is the one ListDetailViewModel receives through
     * ViewModelCImpl.savedStateHandle.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public LorleriaApp_HiltComponents.ViewModelC build() {
      // Both inputs are mandatory and are checked in this order, so a builder missing both reports
      // the SavedStateHandle first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builds a component for one Service; it needs only the singleton component because services
   * have no activity ancestors.
   */
  private static final class ServiceCBuilder implements LorleriaApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public LorleriaApp_HiltComponents.ServiceC build() {
      // build() fails with IllegalStateException unless service(...) was called with a non-null
      // Service.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Keeps references to its four ancestors and declares no bindings or injection methods of its
   * own; the View argument only passes through the constructor.
   */
  private static final class ViewWithFragmentCImpl extends LorleriaApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component; it adds no bindings of its own and defers view-model creation to its
   * activity component.
   */
  private static final class FragmentCImpl extends LorleriaApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        androidx.fragment.app.Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Delegating to the activity means a fragment sees the same twelve view-model keys and gets a
     * ViewModelCBuilder tied to the same retained component as its host activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes fragmentCImpl, its own self-reference, as the parent of any view-with-fragment
      // component.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Activity-hosted view component; like the service component, it only stores its ancestors.
   */
  private static final class ViewCImpl extends LorleriaApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component; it supplies the view-model key set and factory, creates fragment and
   * view builders, and injects MainActivity.
   */
  private static final class ActivityCImpl extends LorleriaApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference so the builders created below can pass this component as a parent in the same
     * way parents are passed elsewhere.
     */
    private final ActivityCImpl activityCImpl = this;

    ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Builds the set of view-model classes this component can create, keyed by class-name strings,
     * with each value taken from the view model's KeyModule; the capacity 12 matches the twelve
     * put calls, so adding a view model means one more put here and one more in ViewModelCImpl's
     * map.
     */
    Map keySetMapOfClassOfObjectAndBooleanBuilder() {
      MapBuilder builder = MapBuilder.newMapBuilder(12);
      builder.put(ArchiveViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ArchiveViewModel_HiltModules.KeyModule.provide());
      builder.put(AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuthViewModel_HiltModules.KeyModule.provide());
      builder.put(InboxViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, InboxViewModel_HiltModules.KeyModule.provide());
      builder.put(ListDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ListDetailViewModel_HiltModules.KeyModule.provide());
      builder.put(ListsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ListsViewModel_HiltModules.KeyModule.provide());
      builder.put(MeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MeViewModel_HiltModules.KeyModule.provide());
      builder.put(OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OnboardingViewModel_HiltModules.KeyModule.provide());
      builder.put(OpenTaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OpenTaskViewModel_HiltModules.KeyModule.provide());
      builder.put(PlusViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlusViewModel_HiltModules.KeyModule.provide());
      builder.put(SyncRefreshViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SyncRefreshViewModel_HiltModules.KeyModule.provide());
      builder.put(SyncViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SyncViewModel_HiltModules.KeyModule.provide());
      builder.put(TodayViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TodayViewModel_HiltModules.KeyModule.provide());
      return builder.build();
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Every call yields a new InternalFactoryFactory that combines the key map with a fresh
      // ViewModelCBuilder; the builder later receives a SavedStateHandle and lifecycle for each
      // view model it builds.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // LazyClassKeyMap exposes the string-keyed map as a Class-keyed one, matching a requested
      // class by its name at lookup time, so a class whose name is absent from the twelve keys is
      // not found.
      return LazyClassKeyMap.of(keySetMapOfClassOfObjectAndBooleanBuilder());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder per call, always bound to this activity's retained component rather than to
      // the activity itself.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // The new fragment builder receives this activity component, so fragments it creates resolve
      // view models through getHiltInternalFactoryFactory above.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Forwards to a private helper that performs the member writes and returns the instance.
      injectMainActivity2(mainActivity);
    }

    /**
     * The three members come from DoubleCheck-wrapped singleton providers, so the opener,
     * completion player and settings repository are the same objects that view models and reminder
     * code receive; the first injection may construct them, which for SettingsRepository opens the
     * database object.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectOpener(instance, singletonCImpl.reminderTaskOpenerProvider.get());
      MainActivity_MembersInjector.injectCompletionTicks(instance, singletonCImpl.completionPlayerProvider.get());
      MainActivity_MembersInjector.injectSettings(instance, singletonCImpl.settingsRepositoryProvider.get());
      return instance;
    }
  }

  /**
   * Each build() of ViewModelCBuilder yields one of these, holding one SavedStateHandle and a
   * provider for each of the twelve view-model classes.
   */
  private static final class ViewModelCImpl extends LorleriaApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Read only by SwitchingProvider case 3, so ListDetailViewModel is the only view model here
     * that receives a SavedStateHandle.
     */
    private final SavedStateHandle savedStateHandle;

    /**
     * These providers are not wrapped in DoubleCheck, so each get() constructs a new view model;
     * reuse across configuration changes depends on where the caller stores the result, not on
     * this component.
     */
    Provider<ArchiveViewModel> archiveViewModelProvider;

    Provider<AuthViewModel> authViewModelProvider;

    Provider<InboxViewModel> inboxViewModelProvider;

    Provider<ListDetailViewModel> listDetailViewModelProvider;

    Provider<ListsViewModel> listsViewModelProvider;

    Provider<MeViewModel> meViewModelProvider;

    Provider<OnboardingViewModel> onboardingViewModelProvider;

    Provider<OpenTaskViewModel> openTaskViewModelProvider;

    Provider<PlusViewModel> plusViewModelProvider;

    Provider<SyncRefreshViewModel> syncRefreshViewModelProvider;

    Provider<SyncViewModel> syncViewModelProvider;

    Provider<TodayViewModel> todayViewModelProvider;

    ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // initialize must run inside the constructor because
      // hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder reads these provider
      // fields; reading them earlier would put nulls into the map.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Maps each view-model class name to its provider, using the same twelve names as the
     * activity's key set; a class listed there but missing here would be recognised yet have
     * nothing to build it.
     */
    Map hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder() {
      MapBuilder builder = MapBuilder.newMapBuilder(12);
      builder.put(ArchiveViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, archiveViewModelProvider);
      builder.put(AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, authViewModelProvider);
      builder.put(InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, inboxViewModelProvider);
      builder.put(ListDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, listDetailViewModelProvider);
      builder.put(ListsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, listsViewModelProvider);
      builder.put(MeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, meViewModelProvider);
      builder.put(OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, onboardingViewModelProvider);
      builder.put(OpenTaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, openTaskViewModelProvider);
      builder.put(PlusViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, plusViewModelProvider);
      builder.put(SyncRefreshViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, syncRefreshViewModelProvider);
      builder.put(SyncViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, syncViewModelProvider);
      builder.put(TodayViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, todayViewModelProvider);
      return builder.build();
    }

    /**
     * Ids 0 to 11 must match the arms of SwitchingProvider.get(): id 3, for example, is stored in
     * listDetailViewModelProvider and case 3 constructs ListDetailViewModel, so swapping two ids
     * would hand out the wrong view-model type at runtime.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.archiveViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.authViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.inboxViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.listDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.listsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.meViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.openTaskViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.plusViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.syncRefreshViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.syncViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.todayViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // A new Class-keyed view per call; the providers inside it are the fields set in initialize,
      // so repeated calls share them.
      return LazyClassKeyMap.of(hiltViewModelMapMapOfClassOfObjectAndProviderOfViewModelBuilder());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No assisted view-model factories are registered, so this map is always empty.
      return Collections.EMPTY_MAP;
    }

    /**
     * One class serves all twelve view-model bindings; the id given at construction picks which
     * constructor call get() runs.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; it selects the switch arm on every get() call.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies are fetched from the singleton component when get() runs, so every view
        // model receives the current scoped repository instances; the clock is requested from
        // ClockModule on each call and is not cached here.
        switch (id) {
          case 0: // ir.lorleria.app.ui.screens.archive.ArchiveViewModel
          return (T) new ArchiveViewModel(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.listRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.planRepositoryProvider.get(), singletonCImpl.archiveStatsRepositoryProvider.get(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.checklistRepositoryProvider.get());

          case 1: // ir.lorleria.app.ui.auth.AuthViewModel
          return (T) new AuthViewModel(singletonCImpl.sessionManagerProvider.get(), ClockModule_ProvideClockFactory.provideClock());

          case 2: // ir.lorleria.app.ui.screens.inbox.InboxViewModel
          return (T) new InboxViewModel(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.listRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.checklistRepositoryProvider.get(), singletonCImpl.sharedPrefsReminderPreferenceStoreProvider.get());

          case 3: // ir.lorleria.app.ui.screens.lists.ListDetailViewModel
          // Passing viewModelCImpl.savedStateHandle ties this view model to the handle supplied
          // when its own ViewModelCImpl was built.
          return (T) new ListDetailViewModel(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.listRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), ClockModule_ProvideClockFactory.provideClock(), viewModelCImpl.savedStateHandle, singletonCImpl.checklistRepositoryProvider.get(), singletonCImpl.sharedPrefsReminderPreferenceStoreProvider.get());

          case 4: // ir.lorleria.app.ui.screens.lists.ListsViewModel
          return (T) new ListsViewModel(singletonCImpl.listRepositoryProvider.get(), singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.planRepositoryProvider.get());

          case 5: // ir.lorleria.app.ui.screens.me.MeViewModel
          // outboxDao() is a fresh accessor call rather than a provider, so this view model
          // receives a DAO obtained from the shared database at the moment it is constructed.
          return (T) new MeViewModel(singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.planRepositoryProvider.get(), singletonCImpl.accountRepositoryProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.syncCoordinatorProvider.get(), singletonCImpl.workSyncSchedulerProvider.get(), singletonCImpl.sharedPrefsReminderPreferenceStoreProvider.get(), singletonCImpl.completionPlayerProvider.get(), singletonCImpl.supportReportBuilderProvider.get(), singletonCImpl.outboxDao(), ClockModule_ProvideClockFactory.provideClock());

          case 6: // ir.lorleria.app.ui.screens.onboarding.OnboardingViewModel
          return (T) new OnboardingViewModel(singletonCImpl.onboardingRepositoryProvider.get(), singletonCImpl.sessionManagerProvider.get());

          case 7: // ir.lorleria.app.ui.reminders.OpenTaskViewModel
          return (T) new OpenTaskViewModel(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.listRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.sharedPrefsReminderPreferenceStoreProvider.get(), singletonCImpl.reminderTaskOpenerProvider.get(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.checklistRepositoryProvider.get());

          case 8: // ir.lorleria.app.ui.screens.plus.PlusViewModel
          return (T) new PlusViewModel(singletonCImpl.billingRepositoryProvider.get(), singletonCImpl.planRepositoryProvider.get(), ClockModule_ProvideClockFactory.provideClock());

          case 9: // ir.lorleria.app.ui.sync.SyncRefreshViewModel
          return (T) new SyncRefreshViewModel(singletonCImpl.workSyncSchedulerProvider.get(), singletonCImpl.syncCoordinatorProvider.get());

          case 10: // ir.lorleria.app.ui.sync.SyncViewModel
          return (T) new SyncViewModel(singletonCImpl.syncCoordinatorProvider.get());

          case 11: // ir.lorleria.app.ui.screens.today.TodayViewModel
          return (T) new TodayViewModel(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.listRepositoryProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.sharedPrefsRestartHintStoreProvider.get(), singletonCImpl.checklistRepositoryProvider.get(), singletonCImpl.sharedPrefsReminderPreferenceStoreProvider.get());

          // Only reachable if an id set in initialize has no matching arm; the AssertionError then
          // surfaces at the first get() of that provider.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for state kept across activity recreation; it owns one lifecycle object and creates
   * activity builders bound to itself.
   */
  private static final class ActivityRetainedCImpl extends LorleriaApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * DoubleCheck-wrapped, so one ActivityRetainedLifecycle exists per retained component and
     * every getActivityRetainedLifecycle() call returns it.
     */
    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // The only binding created in this component; the holder parameter is received but not
      // passed to it.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity builder carries this retained component, so activities created through it
      // share its lifecycle and view-model builder parent.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Holds a single arm, id 0, for the retained lifecycle; any other id throws AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          // The lifecycle comes from Hilt's lifecycle module factory; the DoubleCheck wrapper
          // above is what makes it one per component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component; it keeps only the singleton reference and declares no service-level
   * bindings or injection methods.
   */
  private static final class ServiceCImpl extends LorleriaApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Root component holding one provider field per app-wide object; every other component reaches
   * these fields through its singletonCImpl reference.
   */
  private static final class SingletonCImpl extends LorleriaApp_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * Every DAO accessor below calls get() on this provider, so all DAOs come from one database
     * object, created on the first DAO or repository request.
     */
    Provider<LorleriaDatabase> provideDatabaseProvider;

    Provider<AlarmReminderScheduler> alarmReminderSchedulerProvider;

    Provider<SharedPrefsReminderScheduleStore> sharedPrefsReminderScheduleStoreProvider;

    Provider<SharedPrefsReminderFiredStore> sharedPrefsReminderFiredStoreProvider;

    Provider<NativeHeadersInterceptor> provideNativeHeadersProvider;

    Provider<OkHttpClient> provideAuthHttpClientProvider;

    Provider<Json> provideJsonProvider;

    Provider<Retrofit> provideAuthRetrofitProvider;

    Provider<AuthApi> provideAuthApiProvider;

    /**
     * Assigned a DelegateFactory placeholder in initialize, because SessionManager sits in a
     * dependency cycle with the authenticated HTTP client.
     */
    Provider<SessionManager> sessionManagerProvider;

    Provider<AuthInterceptor> provideAuthInterceptorProvider;

    Provider<TokenAuthenticator> provideTokenAuthenticatorProvider;

    Provider<OkHttpClient> provideApiHttpClientProvider;

    Provider<Retrofit> provideApiRetrofitProvider;

    Provider<MeApi> provideMeApiProvider;

    /**
     * Raw, unscoped provider for the concrete key class; bindKeystoreKeysProvider wraps this same
     * object in DoubleCheck, and that wrapper is the one KeystoreRefreshTokenStore reads.
     */
    Provider<AndroidKeystoreKeyProvider> androidKeystoreKeyProvider;

    Provider<KeystoreKeyProvider> bindKeystoreKeysProvider;

    Provider<KeystoreRefreshTokenStore> keystoreRefreshTokenStoreProvider;

    Provider<SessionPreferences> sessionPreferencesProvider;

    /**
     * The application-wide coroutine scope; SessionManager, the reminder and sync coordinators,
     * the scheduler, PlanRefresher and CompletionPlayer all receive this same instance.
     */
    Provider<CoroutineScope> provideApplicationScopeProvider;

    Provider<WorkReminderRefillScheduler> workReminderRefillSchedulerProvider;

    Provider<ReminderCoordinator> reminderCoordinatorProvider;

    Provider<ReminderRefillWorker_AssistedFactory> reminderRefillWorker_AssistedFactoryProvider;

    Provider<SyncApi> provideSyncApiProvider;

    Provider<TasksApi> provideTasksApiProvider;

    Provider<ListsApi> provideListsApiProvider;

    Provider<AndroidConnectivity> androidConnectivityProvider;

    Provider<SyncCoordinator> syncCoordinatorProvider;

    Provider<SyncSignal> syncSignalProvider;

    Provider<WorkSyncScheduler> workSyncSchedulerProvider;

    Provider<SyncEngine> syncEngineProvider;

    Provider<SyncWorker_AssistedFactory> syncWorker_AssistedFactoryProvider;

    Provider<PlanRepository> planRepositoryProvider;

    Provider<PlanRefresher> planRefresherProvider;

    Provider<ReminderNotifications> reminderNotificationsProvider;

    Provider<CrashLogStore> crashLogStoreProvider;

    Provider<TaskRepository> taskRepositoryProvider;

    Provider<ReminderDelivery> reminderDeliveryProvider;

    Provider<ReminderTaskOpener> reminderTaskOpenerProvider;

    Provider<CompletionPlayer> completionPlayerProvider;

    Provider<SettingsRepository> settingsRepositoryProvider;

    Provider<ListRepository> listRepositoryProvider;

    Provider<StatsApi> provideStatsApiProvider;

    Provider<ArchiveStatsRepository> archiveStatsRepositoryProvider;

    Provider<ChecklistRepository> checklistRepositoryProvider;

    Provider<SharedPrefsReminderPreferenceStore> sharedPrefsReminderPreferenceStoreProvider;

    Provider<AccountRepository> accountRepositoryProvider;

    Provider<SupportReportBuilder> supportReportBuilderProvider;

    Provider<SharedPrefsOnboardingSeenStore> sharedPrefsOnboardingSeenStoreProvider;

    Provider<OnboardingRepository> onboardingRepositoryProvider;

    Provider<BillingApi> provideBillingApiProvider;

    Provider<BillingRepository> billingRepositoryProvider;

    Provider<SharedPrefsRestartHintStore> sharedPrefsRestartHintStoreProvider;

    /**
     * The three initialize methods only create provider objects and never call get(), so nothing
     * is built during construction and every field is set before the component is returned.
     */
    SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);

    }

    /**
     * DAO accessors are not cached; each call forces the scoped database provider and asks
     * DatabaseModule for the DAO, so the first DAO request of any kind creates the database
     * object.
     */
    TaskDao taskDao() {
      return DatabaseModule_TaskDaoFactory.taskDao(provideDatabaseProvider.get());
    }

    SettingsDao settingsDao() {
      return DatabaseModule_SettingsDaoFactory.settingsDao(provideDatabaseProvider.get());
    }

    /**
     * Called by SessionManager, SyncEngine, four repositories and MeViewModel, each at its own
     * construction time.
     */
    OutboxDao outboxDao() {
      return DatabaseModule_OutboxDaoFactory.outboxDao(provideDatabaseProvider.get());
    }

    TaskItemDao taskItemDao() {
      return DatabaseModule_TaskItemDaoFactory.taskItemDao(provideDatabaseProvider.get());
    }

    TaskListDao taskListDao() {
      return DatabaseModule_TaskListDaoFactory.taskListDao(provideDatabaseProvider.get());
    }

    SyncStateDao syncStateDao() {
      return DatabaseModule_SyncStateDaoFactory.syncStateDao(provideDatabaseProvider.get());
    }

    ResyncSnapshotDao resyncSnapshotDao() {
      return DatabaseModule_ResyncSnapshotDaoFactory.resyncSnapshotDao(provideDatabaseProvider.get());
    }

    ListDeletionDao listDeletionDao() {
      return DatabaseModule_ListDeletionDaoFactory.listDeletionDao(provideDatabaseProvider.get());
    }

    SyncIssueDao syncIssueDao() {
      return DatabaseModule_SyncIssueDaoFactory.syncIssueDao(provideDatabaseProvider.get());
    }

    /**
     * Keys are fully qualified worker class names as strings, matched by HiltWorkerFactory against
     * the worker class name it is asked to create; moving or renaming either worker class means
     * changing its key here. Capacity 2 matches the two entries.
     */
    Map mapOfStringAndProviderOfWorkerAssistedFactoryOfListenableWorkerBuilder() {
      MapBuilder builder = MapBuilder.newMapBuilder(2);
      builder.put("ir.lorleria.app.data.reminder.ReminderRefillWorker", reminderRefillWorker_AssistedFactoryProvider);
      builder.put("ir.lorleria.app.data.sync.SyncWorker", syncWorker_AssistedFactoryProvider);
      return builder.build();
    }

    /**
     * Returns the same map under its generic type; the raw Map from the builder is what lets this
     * unchecked return compile.
     */
    Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOfListenableWorker() {
      return mapOfStringAndProviderOfWorkerAssistedFactoryOfListenableWorkerBuilder();
    }

    /**
     * Not cached. Each call builds a new instance from the worker map, and injectLorleriaApp2 is
     * the only caller.
     */
    HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOfListenableWorker());
    }

    /**
     * Used only by PlanRepository in case 32; like the other accessors it forces the shared
     * database provider.
     */
    PlanStateDao planStateDao() {
      return DatabaseModule_PlanStateDaoFactory.planStateDao(provideDatabaseProvider.get());
    }

    /**
     * Switch ids need not follow field order: what matters is that each id's case builds the type
     * of the field it is stored in, e.g. provideAuthHttpClientProvider gets id 9 and case 9
     * returns the auth OkHttpClient.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // DoubleCheck memoizes with locking: the first get() runs switch arm 2 to create the
      // database, and every later call, from any thread, returns that same object.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<LorleriaDatabase>(singletonCImpl, 2));
      this.alarmReminderSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<AlarmReminderScheduler>(singletonCImpl, 3));
      this.sharedPrefsReminderScheduleStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPrefsReminderScheduleStore>(singletonCImpl, 4));
      this.sharedPrefsReminderFiredStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPrefsReminderFiredStore>(singletonCImpl, 5));
      this.provideNativeHeadersProvider = DoubleCheck.provider(new SwitchingProvider<NativeHeadersInterceptor>(singletonCImpl, 10));
      this.provideAuthHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 9));
      this.provideJsonProvider = DoubleCheck.provider(new SwitchingProvider<Json>(singletonCImpl, 11));
      this.provideAuthRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 8));
      this.provideAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 7));
      // SessionManager needs MeApi, MeApi needs the API Retrofit, that needs the API client, and
      // the client needs AuthInterceptor and TokenAuthenticator, which both need SessionManager;
      // this placeholder lets those providers name sessionManagerProvider before its real provider
      // exists.
      this.sessionManagerProvider = new DelegateFactory<>();
      // AuthInterceptor and TokenAuthenticator read sessionManagerProvider only when first built,
      // after construction has finished, so by then the placeholder already has its delegate.
      this.provideAuthInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<AuthInterceptor>(singletonCImpl, 15));
      this.provideTokenAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider<TokenAuthenticator>(singletonCImpl, 16));
      this.provideApiHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 14));
      this.provideApiRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 13));
      this.provideMeApiProvider = DoubleCheck.provider(new SwitchingProvider<MeApi>(singletonCImpl, 12));
      // The inner SwitchingProvider is stored unscoped in androidKeystoreKeyProvider, and the cast
      // lets the DoubleCheck wrapper be typed as the KeystoreKeyProvider interface, so every
      // KeystoreKeyProvider request shares one AndroidKeystoreKeyProvider.
      this.bindKeystoreKeysProvider = DoubleCheck.provider((Provider) (androidKeystoreKeyProvider = new SwitchingProvider<AndroidKeystoreKeyProvider>(singletonCImpl, 18)));
      this.keystoreRefreshTokenStoreProvider = DoubleCheck.provider(new SwitchingProvider<KeystoreRefreshTokenStore>(singletonCImpl, 17));
      this.sessionPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<SessionPreferences>(singletonCImpl, 19));
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 20));
      // Attaches the real scoped provider to the placeholder; from here on every holder of
      // sessionManagerProvider shares one SessionManager. A DelegateFactory accepts a single
      // delegate, so a second setDelegate call on it would throw.
      DelegateFactory.setDelegate(sessionManagerProvider, DoubleCheck.provider(new SwitchingProvider<SessionManager>(singletonCImpl, 6)));
      this.workReminderRefillSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<WorkReminderRefillScheduler>(singletonCImpl, 21));
      this.reminderCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<ReminderCoordinator>(singletonCImpl, 1));
      // SingleCheck memoizes without locking, so under a race two factory objects could be made;
      // each captures only singletonCImpl, so either one builds identical workers.
      this.reminderRefillWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<ReminderRefillWorker_AssistedFactory>(singletonCImpl, 0));
      this.provideSyncApiProvider = DoubleCheck.provider(new SwitchingProvider<SyncApi>(singletonCImpl, 24));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.provideTasksApiProvider = DoubleCheck.provider(new SwitchingProvider<TasksApi>(singletonCImpl, 25));
      this.provideListsApiProvider = DoubleCheck.provider(new SwitchingProvider<ListsApi>(singletonCImpl, 26));
      this.androidConnectivityProvider = DoubleCheck.provider(new SwitchingProvider<AndroidConnectivity>(singletonCImpl, 27));
      // One SyncCoordinator is shared by SyncEngine and the Me, SyncRefresh and Sync view models,
      // so they all observe the same coordinator object.
      this.syncCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<SyncCoordinator>(singletonCImpl, 28));
      this.syncSignalProvider = DoubleCheck.provider(new SwitchingProvider<SyncSignal>(singletonCImpl, 30));
      this.workSyncSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<WorkSyncScheduler>(singletonCImpl, 29));
      this.syncEngineProvider = DoubleCheck.provider(new SwitchingProvider<SyncEngine>(singletonCImpl, 23));
      // Same unlocked memoization as the refill worker factory; the factory holds no state beyond
      // singletonCImpl.
      this.syncWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<SyncWorker_AssistedFactory>(singletonCImpl, 22));
      this.planRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PlanRepository>(singletonCImpl, 32));
      // PlanRefresher receives the same PlanRepository instance that the view models get, because
      // both read the DoubleCheck-wrapped planRepositoryProvider.
      this.planRefresherProvider = DoubleCheck.provider(new SwitchingProvider<PlanRefresher>(singletonCImpl, 31));
      this.reminderNotificationsProvider = DoubleCheck.provider(new SwitchingProvider<ReminderNotifications>(singletonCImpl, 33));
      this.crashLogStoreProvider = DoubleCheck.provider(new SwitchingProvider<CrashLogStore>(singletonCImpl, 34));
      // TaskRepository gets id 36 yet is assigned before ReminderDelivery (id 35), which depends
      // on it; since assignment never triggers construction, this order has no effect on what gets
      // built first.
      this.taskRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TaskRepository>(singletonCImpl, 36));
      this.reminderDeliveryProvider = DoubleCheck.provider(new SwitchingProvider<ReminderDelivery>(singletonCImpl, 35));
      this.reminderTaskOpenerProvider = DoubleCheck.provider(new SwitchingProvider<ReminderTaskOpener>(singletonCImpl, 37));
      this.completionPlayerProvider = DoubleCheck.provider(new SwitchingProvider<CompletionPlayer>(singletonCImpl, 38));
      this.settingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 39));
      this.listRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ListRepository>(singletonCImpl, 40));
      this.provideStatsApiProvider = DoubleCheck.provider(new SwitchingProvider<StatsApi>(singletonCImpl, 42));
      this.archiveStatsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ArchiveStatsRepository>(singletonCImpl, 41));
      this.checklistRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ChecklistRepository>(singletonCImpl, 43));
      this.sharedPrefsReminderPreferenceStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPrefsReminderPreferenceStore>(singletonCImpl, 44));
      this.accountRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AccountRepository>(singletonCImpl, 45));
      this.supportReportBuilderProvider = DoubleCheck.provider(new SwitchingProvider<SupportReportBuilder>(singletonCImpl, 46));
      this.sharedPrefsOnboardingSeenStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPrefsOnboardingSeenStore>(singletonCImpl, 48));
    }

    @SuppressWarnings("unchecked")
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      // initialize3 finishes the assignments; onboarding and billing providers refer to providers
      // set in initialize2, which already exist by the time this runs.
      this.onboardingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OnboardingRepository>(singletonCImpl, 47));
      this.provideBillingApiProvider = DoubleCheck.provider(new SwitchingProvider<BillingApi>(singletonCImpl, 50));
      this.billingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BillingRepository>(singletonCImpl, 49));
      this.sharedPrefsRestartHintStoreProvider = DoubleCheck.provider(new SwitchingProvider<SharedPrefsRestartHintStore>(singletonCImpl, 51));
    }

    @Override
    public void injectLorleriaApp(LorleriaApp lorleriaApp) {
      // Forwards to a private helper that writes each member and returns the application instance.
      injectLorleriaApp2(lorleriaApp);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.EMPTY_SET;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call creates a new retained builder; the singleton reference is the only state it
      // starts with.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new service builder per call, bound to this singleton component.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Injecting the app builds most core singletons at once: SessionManager alone pulls in the
     * auth Retrofit stack, the keystore token store, session preferences, the database and two
     * DAOs, while PlanRefresher pulls in PlanRepository and, through MeApi, the authenticated HTTP
     * client.
     */
    private LorleriaApp injectLorleriaApp2(LorleriaApp instance) {
      // hiltWorkerFactory() returns a new factory, but its map holds providers, so SyncEngine and
      // the refill worker factory are not built until WorkManager asks for a worker.
      LorleriaApp_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      LorleriaApp_MembersInjector.injectSessionManager(instance, sessionManagerProvider.get());
      LorleriaApp_MembersInjector.injectApplicationScope(instance, provideApplicationScopeProvider.get());
      LorleriaApp_MembersInjector.injectSyncScheduler(instance, workSyncSchedulerProvider.get());
      LorleriaApp_MembersInjector.injectPlanRefresher(instance, planRefresherProvider.get());
      // ReminderCoordinator construction reads taskDao(), the alarm scheduler, both reminder prefs
      // stores, SessionManager and the refill scheduler, all of which therefore exist once the app
      // has been injected.
      LorleriaApp_MembersInjector.injectReminders(instance, reminderCoordinatorProvider.get());
      LorleriaApp_MembersInjector.injectReminderNotifications(instance, reminderNotificationsProvider.get());
      LorleriaApp_MembersInjector.injectCrashLogs(instance, crashLogStoreProvider.get());
      return instance;
    }

    @Override
    public ReminderActions reminderActions() {
      // Exposes the ReminderDelivery singleton under the ReminderActions type; its first call
      // builds TaskRepository, reminder notifications and the coordinator if they do not exist
      // yet.
      return reminderDeliveryProvider.get();
    }

    @Override
    public ReminderRescheduler reminderRescheduler() {
      // ReminderRescheduler is served by the ReminderCoordinator singleton, the same one injected
      // into LorleriaApp and passed to each ReminderRefillWorker.
      return reminderCoordinatorProvider.get();
    }

    @Override
    public CoroutineScope applicationScope() {
      // Returns the same scope object injected into LorleriaApp and passed to every scope-taking
      // singleton.
      return provideApplicationScopeProvider.get();
    }

    /**
     * One class serves every singleton binding; the id picks the arm, and the DoubleCheck or
     * SingleCheck wrapper around each instance decides whether the result is reused.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each arm reads its dependencies through singletonCImpl when it runs, so the order of
        // fields in initialize never constrains construction; only the dependency chain does.
        switch (id) {
          case 0: // ir.lorleria.app.data.reminder.ReminderRefillWorker_AssistedFactory
          return (T) (new ReminderRefillWorker_AssistedFactory() {
            @Override
            public ReminderRefillWorker create(Context appContext, WorkerParameters params) {
              // The coordinator is looked up on every create() call. Because it is
              // DoubleCheck-scoped, every ReminderRefillWorker receives the same
              // ReminderCoordinator that LorleriaApp and reminderRescheduler() use.
              return new ReminderRefillWorker(appContext, params, singletonCImpl.reminderCoordinatorProvider.get());
            }
          });

          case 1: // ir.lorleria.app.data.reminder.ReminderCoordinator
          // Receives the same fired-reminder store as ReminderDelivery and the same SessionManager
          // as the rest of the app, while taskDao() is fetched fresh from the shared database.
          return (T) new ReminderCoordinator(singletonCImpl.taskDao(), singletonCImpl.alarmReminderSchedulerProvider.get(), singletonCImpl.sharedPrefsReminderScheduleStoreProvider.get(), singletonCImpl.sharedPrefsReminderFiredStoreProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.workReminderRefillSchedulerProvider.get(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.provideApplicationScopeProvider.get());

          case 2: // ir.lorleria.app.data.local.LorleriaDatabase
          // The database is built from the application context held by the module, never from an
          // activity or service context.
          return (T) DatabaseModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 3: // ir.lorleria.app.data.reminder.AlarmReminderScheduler
          return (T) new AlarmReminderScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // ir.lorleria.app.data.reminder.SharedPrefsReminderScheduleStore
          return (T) new SharedPrefsReminderScheduleStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // ir.lorleria.app.data.reminder.SharedPrefsReminderFiredStore
          return (T) new SharedPrefsReminderFiredStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 6: // ir.lorleria.app.data.auth.SessionManager
          // MeApi is passed as a DoubleCheck.lazy wrapper, so constructing SessionManager does not
          // build MeApi; building it eagerly would descend through the API client into
          // AuthInterceptor and back into SessionManager while it is still being constructed.
          return (T) new SessionManager(singletonCImpl.provideAuthApiProvider.get(), DoubleCheck.lazy(singletonCImpl.provideMeApiProvider), singletonCImpl.keystoreRefreshTokenStoreProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.settingsDao(), singletonCImpl.outboxDao(), singletonCImpl.provideDatabaseProvider.get(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.provideApplicationScopeProvider.get());

          case 7: // ir.lorleria.app.data.remote.AuthApi
          return (T) NetworkModule_ProvideAuthApiFactory.provideAuthApi(singletonCImpl.provideAuthRetrofitProvider.get());

          case 8: // retrofit2.Retrofit
          // The auth Retrofit is built on the auth client (id 9), distinct from the API Retrofit
          // (id 13), although both share the same Json instance.
          return (T) NetworkModule_ProvideAuthRetrofitFactory.provideAuthRetrofit(singletonCImpl.provideAuthHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 9: // okhttp3.OkHttpClient
          // This client gets only the native-headers interceptor, without AuthInterceptor or
          // TokenAuthenticator, so AuthApi calls do not depend on SessionManager, which is what
          // lets SessionManager take AuthApi directly.
          return (T) NetworkModule_ProvideAuthHttpClientFactory.provideAuthHttpClient(singletonCImpl.provideNativeHeadersProvider.get());

          case 10: // ir.lorleria.app.data.remote.NativeHeadersInterceptor
          return (T) NetworkModule_ProvideNativeHeadersFactory.provideNativeHeaders();

          case 11: // kotlinx.serialization.json.Json
          return (T) NetworkModule_ProvideJsonFactory.provideJson();

          case 12: // ir.lorleria.app.data.remote.MeApi
          return (T) NetworkModule_ProvideMeApiFactory.provideMeApi(singletonCImpl.provideApiRetrofitProvider.get());

          case 13: // retrofit2.Retrofit
          // Every API interface except AuthApi is created from this Retrofit, so MeApi, SyncApi,
          // TasksApi, ListsApi, StatsApi and BillingApi all share the authenticated client.
          return (T) NetworkModule_ProvideApiRetrofitFactory.provideApiRetrofit(singletonCImpl.provideApiHttpClientProvider.get(), singletonCImpl.provideJsonProvider.get());

          case 14: // okhttp3.OkHttpClient
          // Both the interceptor and the authenticator wrap the shared SessionManager, so building
          // this client forces SessionManager if it is not built yet.
          return (T) NetworkModule_ProvideApiHttpClientFactory.provideApiHttpClient(singletonCImpl.provideNativeHeadersProvider.get(), singletonCImpl.provideAuthInterceptorProvider.get(), singletonCImpl.provideTokenAuthenticatorProvider.get());

          case 15: // ir.lorleria.app.data.remote.AuthInterceptor
          return (T) NetworkModule_ProvideAuthInterceptorFactory.provideAuthInterceptor(singletonCImpl.sessionManagerProvider.get());

          case 16: // ir.lorleria.app.data.remote.TokenAuthenticator
          return (T) NetworkModule_ProvideTokenAuthenticatorFactory.provideTokenAuthenticator(singletonCImpl.sessionManagerProvider.get());

          case 17: // ir.lorleria.app.data.auth.KeystoreRefreshTokenStore
          // Reads the key provider through the DoubleCheck wrapper set up together with
          // androidKeystoreKeyProvider, so every store built here gets the same key object.
          return (T) new KeystoreRefreshTokenStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.bindKeystoreKeysProvider.get());

          case 18: // ir.lorleria.app.data.auth.AndroidKeystoreKeyProvider
          // Takes no dependencies; this arm runs once because the only provider that memoizes it
          // is bindKeystoreKeysProvider.
          return (T) new AndroidKeystoreKeyProvider();

          case 19: // ir.lorleria.app.data.auth.SessionPreferences
          return (T) new SessionPreferences(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // kotlinx.coroutines.CoroutineScope
          return (T) CoroutineModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 21: // ir.lorleria.app.data.reminder.WorkReminderRefillScheduler
          return (T) new WorkReminderRefillScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 22: // ir.lorleria.app.data.sync.SyncWorker_AssistedFactory
          return (T) (new SyncWorker_AssistedFactory() {
            @Override
            public SyncWorker create(Context appContext, WorkerParameters params) {
              // Each create() reads syncEngineProvider, which is DoubleCheck-scoped, so the first
              // SyncWorker builds the engine and its dependencies and every later worker reuses
              // that engine.
              return new SyncWorker(appContext, params, singletonCImpl.syncEngineProvider.get());
            }
          });

          case 23: // ir.lorleria.app.data.sync.SyncEngine
          // SyncEngine takes eight DAOs plus the database itself, four API interfaces, the
          // session, connectivity, the sync coordinator, the scheduler and a clock; each DAO is
          // fetched once here and kept by the engine.
          return (T) new SyncEngine(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.outboxDao(), singletonCImpl.taskDao(), singletonCImpl.taskItemDao(), singletonCImpl.taskListDao(), singletonCImpl.settingsDao(), singletonCImpl.syncStateDao(), singletonCImpl.resyncSnapshotDao(), singletonCImpl.listDeletionDao(), singletonCImpl.provideSyncApiProvider.get(), singletonCImpl.provideTasksApiProvider.get(), singletonCImpl.provideListsApiProvider.get(), singletonCImpl.provideMeApiProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.androidConnectivityProvider.get(), singletonCImpl.syncCoordinatorProvider.get(), singletonCImpl.workSyncSchedulerProvider.get(), ClockModule_ProvideClockFactory.provideClock());

          case 24: // ir.lorleria.app.data.remote.SyncApi
          return (T) NetworkModule_ProvideSyncApiFactory.provideSyncApi(singletonCImpl.provideApiRetrofitProvider.get());

          case 25: // ir.lorleria.app.data.remote.TasksApi
          return (T) NetworkModule_ProvideTasksApiFactory.provideTasksApi(singletonCImpl.provideApiRetrofitProvider.get());

          case 26: // ir.lorleria.app.data.remote.ListsApi
          return (T) NetworkModule_ProvideListsApiFactory.provideListsApi(singletonCImpl.provideApiRetrofitProvider.get());

          case 27: // ir.lorleria.app.data.sync.AndroidConnectivity
          return (T) new AndroidConnectivity(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 28: // ir.lorleria.app.data.sync.SyncCoordinator
          return (T) new SyncCoordinator(singletonCImpl.syncIssueDao(), singletonCImpl.androidConnectivityProvider.get(), singletonCImpl.provideApplicationScopeProvider.get(), ClockModule_ProvideClockFactory.provideClock());

          case 29: // ir.lorleria.app.data.sync.WorkSyncScheduler
          // Shares SyncSignal, connectivity and SessionManager with the rest of the graph;
          // building the scheduler therefore builds SessionManager as well.
          return (T) new WorkSyncScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.syncSignalProvider.get(), singletonCImpl.androidConnectivityProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 30: // ir.lorleria.app.data.repository.SyncSignal
          // A single SyncSignal, through its DoubleCheck wrapper, reaches WorkSyncScheduler and
          // the Task, Settings, List and Checklist repositories, so they all hold the same object.
          return (T) new SyncSignal();

          case 31: // ir.lorleria.app.data.repository.PlanRefresher
          // The refresher gets the shared PlanRepository, so plan state it refreshes is the same
          // state PlanRepository hands to the Lists, Archive, Me and Plus view models.
          return (T) new PlanRefresher(singletonCImpl.planRepositoryProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 32: // ir.lorleria.app.data.repository.PlanRepository
          return (T) new PlanRepository(singletonCImpl.provideMeApiProvider.get(), singletonCImpl.planStateDao(), ClockModule_ProvideClockFactory.provideClock());

          case 33: // ir.lorleria.app.notifications.ReminderNotifications
          return (T) new ReminderNotifications(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 34: // ir.lorleria.app.core.crash.CrashLogStore
          return (T) new CrashLogStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), ClockModule_ProvideClockFactory.provideClock());

          case 35: // ir.lorleria.app.notifications.ReminderDelivery
          // Depends on TaskRepository and ReminderCoordinator, so the first reminder delivery
          // request can build both along with their database and alarm dependencies.
          return (T) new ReminderDelivery(singletonCImpl.taskRepositoryProvider.get(), singletonCImpl.sharedPrefsReminderFiredStoreProvider.get(), singletonCImpl.reminderNotificationsProvider.get(), singletonCImpl.reminderCoordinatorProvider.get(), ClockModule_ProvideClockFactory.provideClock());

          case 36: // ir.lorleria.app.data.repository.TaskRepository
          // Like the other writing repositories, it receives the database, the outbox DAO and the
          // shared SyncSignal.
          return (T) new TaskRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.taskDao(), singletonCImpl.taskListDao(), singletonCImpl.outboxDao(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.syncSignalProvider.get());

          case 37: // ir.lorleria.app.notifications.ReminderTaskOpener
          // No dependencies; the single instance is shared by MainActivity and OpenTaskViewModel
          // through the DoubleCheck wrapper.
          return (T) new ReminderTaskOpener();

          case 38: // ir.lorleria.app.core.sound.CompletionPlayer
          return (T) new CompletionPlayer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApplicationScopeProvider.get());

          case 39: // ir.lorleria.app.data.repository.SettingsRepository
          // SettingsRepository is injected into MainActivity, OnboardingRepository and several
          // view models, all through the same scoped provider.
          return (T) new SettingsRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.settingsDao(), singletonCImpl.outboxDao(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.syncSignalProvider.get());

          case 40: // ir.lorleria.app.data.repository.ListRepository
          return (T) new ListRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.taskListDao(), singletonCImpl.taskDao(), singletonCImpl.listDeletionDao(), singletonCImpl.outboxDao(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.syncSignalProvider.get());

          case 41: // ir.lorleria.app.data.repository.ArchiveStatsRepository
          return (T) new ArchiveStatsRepository(singletonCImpl.provideStatsApiProvider.get());

          case 42: // ir.lorleria.app.data.remote.StatsApi
          return (T) NetworkModule_ProvideStatsApiFactory.provideStatsApi(singletonCImpl.provideApiRetrofitProvider.get());

          case 43: // ir.lorleria.app.data.repository.ChecklistRepository
          return (T) new ChecklistRepository(singletonCImpl.provideDatabaseProvider.get(), singletonCImpl.taskDao(), singletonCImpl.taskItemDao(), singletonCImpl.outboxDao(), ClockModule_ProvideClockFactory.provideClock(), singletonCImpl.syncSignalProvider.get());

          case 44: // ir.lorleria.app.core.prefs.SharedPrefsReminderPreferenceStore
          return (T) new SharedPrefsReminderPreferenceStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 45: // ir.lorleria.app.data.repository.AccountRepository
          // Gets the shared SessionManager and MeApi, so building it after the app has started
          // reuses the authenticated client that already exists.
          return (T) new AccountRepository(singletonCImpl.provideMeApiProvider.get(), singletonCImpl.sessionManagerProvider.get(), singletonCImpl.settingsDao());

          case 46: // ir.lorleria.app.data.support.SupportReportBuilder
          return (T) new SupportReportBuilder(singletonCImpl.crashLogStoreProvider.get(), singletonCImpl.syncIssueDao(), ClockModule_ProvideClockFactory.provideClock());

          case 47: // ir.lorleria.app.data.repository.OnboardingRepository
          return (T) new OnboardingRepository(singletonCImpl.provideMeApiProvider.get(), singletonCImpl.settingsRepositoryProvider.get(), singletonCImpl.sharedPrefsOnboardingSeenStoreProvider.get());

          case 48: // ir.lorleria.app.core.prefs.SharedPrefsOnboardingSeenStore
          return (T) new SharedPrefsOnboardingSeenStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 49: // ir.lorleria.app.data.repository.BillingRepository
          // BillingApi comes from id 50 and is built on the shared authenticated API Retrofit.
          return (T) new BillingRepository(singletonCImpl.provideBillingApiProvider.get());

          case 50: // ir.lorleria.app.data.remote.BillingApi
          return (T) NetworkModule_ProvideBillingApiFactory.provideBillingApi(singletonCImpl.provideApiRetrofitProvider.get());

          case 51: // ir.lorleria.app.core.prefs.SharedPrefsRestartHintStore
          return (T) new SharedPrefsRestartHintStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // An id with no arm here means initialize and this switch disagree; the AssertionError
          // reports it at the first get() of that provider.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
