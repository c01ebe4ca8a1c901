/*
 * Builds the application's object graph: a Builder creates the singleton component, and nested
 * builders create the activity-retained, activity, fragment, service and view-model components,
 * all of which keep a reference to it. Scoped objects sit behind DoubleCheck-wrapped
 * SwitchingProviders, each keyed by an integer that selects one case of a single switch; unscoped
 * objects come from plain methods that build anew on each call. Many entry-point methods with
 * unrelated names return the same few singletons. Where two objects need each other, one side
 * receives a supplier or method reference that is resolved only later, so no construction
 * re-enters itself.
 */
package de.elmenex.abenteuerallrad;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.backend.EmptyInterestsProvider;
import app.backend.InterestsProvider;
import app.backend.MatchRepository;
import app.backend.ProfileInterestsProvider;
import app.backend.UserProfileRepository;
import app.core.ActivityRouter;
import app.core.AppState;
import app.di2.ApiModule;
import app.di2.AppDeviceUrlProvider;
import app.di2.BrandedModule;
import app.di2.CalendarProvider;
import app.di2.ConfigProvider;
import app.di2.ConnectionBuilderProvider;
import app.di2.ConnectionFromBuilderProvider;
import app.di2.ConnectionProvider;
import app.di2.DateGenerator;
import app.di2.DefaultRealmConfigProvider;
import app.di2.DrawerItemSourceProvider;
import app.di2.EventDatesUrlProvider;
import app.di2.FeuserEventDateInterestUrlProvider;
import app.di2.IdGeneratorProvider;
import app.di2.JsonS3WebserviceProvider;
import app.di2.JsonWebserviceProvider;
import app.di2.LocalizedUrlProvider;
import app.di2.ObjectMapperProvider;
import app.di2.ObservableParticipationsProvider;
import app.di2.OptionalEventProvider;
import app.di2.OptionalInterestsProvider;
import app.di2.PageManagerProvider;
import app.di2.ProjectionProvider;
import app.di2.QrCodeUrlProvider;
import app.di2.RealmConfigFromRequestProvider;
import app.di2.RealmEntityAltProvider;
import app.di2.RealmEntityProvider;
import app.di2.RestrictedContentUrlProvider;
import app.di2.RetrofitBuilderFromClientProvider;
import app.di2.RetrofitBuilderProvider;
import app.di2.StringProvider;
import app.di2.StringSupplierProvider;
import app.di2.SyncProfileUrlProvider;
import app.di2.TopicFeuserQuestionUrlProvider;
import app.di2.TopicTicketUrlProvider;
import app.di2.TopicUrlProvider;
import app.di2.UserEventDateAccessUrlProvider;
import app.di2.VersionProvider;
import app.di2.VersionStringProvider;
import app.di2.XmlWebserviceProvider;
import app.di3.ListModule;
import app.di3.SettingsModule;
import app.download.DownloadTask;
import app.download.WebserviceDownloadTask;
import app.drawer.DrawerMenuProvider;
import app.drawer.data.DrawerItemRepository;
import app.drawer.data.DrawerItemSource;
import app.drawer.data.ShortcutUpdater;
import app.fab.DraggableFabViewFactory;
import app.fab2.FabFactory;
import app.geofence.notification3.GeoFenceStarter;
import app.geofence.notification3.GeoFenceStopper;
import app.geofence.notification3.NotificationStateResetter;
import app.geofence.notification3.UsedNotificationTemplateStore;
import app.geofence3.GeofenceDataTrigger;
import app.http.TopicHeaderInterceptor;
import app.injection2.UserContentRealmMigration;
import app.legacy.usecase.DebugModeStore;
import app.legacy.usecase.FeatureGate;
import app.messaging.FileLocator;
import app.pages.PageManager;
import app.pages.PageManager2;
import app.permission3.ForegroundLocationPermissionChecker;
import app.permission3.GeoFenceAvailabilityChecker;
import app.preferences.KeyValueStorageImpl;
import app.res.AppSettings;
import app.res.NavigationTargets;
import app.res.Topic;
import app.res.TopicManager;
import app.runtime.ActivityTracker;
import app.runtime.DynamicConfigProvider;
import app.share.ShareManager;
import app.solrarix.GMHallPlanDataManager;
import app.sponsor2.SponsorBannerProvider;
import app.ui.FragmentNavigator;
import app.update.UpdateController;
import app.update.UpdateServiceInjector;
import app.update.UpdateTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;

import consent.OptInConsentReader;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector;
import de.elmenex.messeapp.core.legacy.activities.BaseActivity;
import de.elmenex.messeapp.core.legacy.activities.DashboardFieldInjector;
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity;
import de.elmenex.messeapp.core.legacy.activities.GarteToActivity_;
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivity_;
import de.elmenex.messeapp.core.legacy.activities.MatchBinder;
import de.elmenex.messeapp.core.legacy.tools.AppPreferenceStore;
import de.elmenex.messeapp.core.legacy.tools.CsvExporter;
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;
import de.elmenex.messeapp.core.legacy.tools.VersionCodeParser;
import de.elmenex.messeapp.core.legacy.update.DataUpdateService;
import de.elmenex.messeapp.core.legacy.update.ServiceFieldInjector;
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice;
import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice;
import de.elmenex.messeapp.core.legacy.update.xml.XmlWebservice;

import favorites2.FavoriteManager;

import geofence2.NoOpGeoFenceManager;

import icon.IconProvider;

import inappupdate.InAppUpdateManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.inject.Provider;

import messaging.inject.NotificationHelper;

import network.AuthTokenInterceptor;
import network.BrandingHeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The application's Dagger component, written by hand in the style of Dagger's generated code (the
 * tree lacks the annotations that would let Dagger generate it). BrandingApplicationBase builds it
 * with builder().contextHolder(...).build(). It creates the real classes through the factories,
 * modules and constructors of the tree. Singleton-scoped bindings are held in DoubleCheck providers;
 * the others are built on each request, as Dagger does. A binding that the tree cannot build yet
 * (its class or implementation is missing) fails with IllegalStateException when it is requested,
 * naming what is missing.
 */
public final class DaggerAppComponent {
  /**
   * The constructor is private; builder() is the only way to obtain a component.
   */
  private DaggerAppComponent() {
  }

  /**
   * Each call returns a new Builder, so each build() yields an independent graph with its own set
   * of singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until contextHolder is called; build refuses to proceed without it.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder contextHolder(ApplicationContextModule applicationContextModule) {
      // A null module throws NullPointerException here, at configuration time, instead of later
      // deep inside a provider.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public AppSingletonComponent build() {
      // Throws IllegalStateException naming ApplicationContextModule if contextHolder was never
      // called.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // The returned component owns every singleton; calling build twice gives two unrelated sets
      // of them.
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /** Fails a request for a binding whose class or implementation the tree does not have yet. */
  private static <T> T unbound(String key) {
    // The generic return type lets a call sit in a return statement or lambda of any type; the
    // method always throws, so no caller ever receives a value.
    throw new IllegalStateException("DaggerAppComponent has no binding for " + key + " yet");
  }

  /**
   * Builds the activity-retained component, which keeps only the singleton component and its own
   * lifecycle.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder throws NullPointerException at once.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      // Throws IllegalStateException if savedStateHandleHolder was not called before build.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Each activity gets its own ActivityCImpl, linked to the retained component it was built from
   * and to the shared singleton component.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // The activity must be set; a null activity throws NullPointerException here and a missing
      // one throws IllegalStateException in build.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Fragment components hang off an activity component so they can reach its view-model keys and
   * its factory of view-model components.
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponent build() {
      // Throws IllegalStateException if no fragment was given.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Service components need only the singleton component, not an activity.
   */
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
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
    public ServiceComponent build() {
      // Throws IllegalStateException if no service was given.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Builds one view-model component per view model that Hilt's factory creates.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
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
    public ViewModelComponent build() {
      // Both the saved-state handle and the lifecycle must be set; they are checked in this order,
      // so a missing handle is reported first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // ---- components ----
  private static final class SingletonCImpl extends AppSingletonComponent {
    /**
     * Source of the application Context and Application returned by context() and application().
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * An alias of this, handed to every SwitchingProvider and child builder so they can reach the
     * graph.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * Provider fields stay null until initialize() assigns them; field initializers that use them,
     * like the ad gate's lambda, must read them only inside get().
     */
    private Provider<ActivityRouter> activityRouterProvider;

    private Provider<AppState> appStateProvider;

    /** The start page's ad gate (a singleton: it listens for the app going to the background). */
    final Provider<app.garrorel.BackgroundAdGate> backgroundAdGateProvider = DoubleCheck.provider(
        (dagger.internal.Provider<app.garrorel.BackgroundAdGate>) () -> new app.garrorel.BackgroundAdGate(appStateProvider.get()));

    private Provider<ActivityTracker> activityTrackerProvider;

    private Provider<KeyValueStorageImpl> keyValueStorageProvider;

    private Provider<AppSettings> appSettingsProvider;

    private Provider<TopicManager> topicManagerProvider;

    private Provider<NotificationHelper> notificationHelperProvider;

    /**
     * One Jackson mapper shared by the Retrofit builders, DynamicConfigProvider,
     * UserProfileRepository and the classification tag store.
     */
    private Provider<ObjectMapper> objectMapperProvider;

    /**
     * The singleton client built once by case 8; retrofitBuilder() does not use it but asks for a
     * new builder on every call.
     */
    private Provider<OkHttpClient> okHttpClientProvider;

    private Provider<UpdateController> updateControllerProvider;

    private Provider<kotlinx.coroutines.CoroutineScope> coroutineScopeProvider;

    private Provider<DynamicConfigProvider> dynamicConfigProvider;

    private Provider<UserProfileRepository> userProfileRepositoryProvider;

    private Provider<MatchRepository> matchRepositoryProvider;

    private Provider<app.meeting.flow.ObservableParticipations> observableParticipationsProvider;

    private Provider<app.geofence.notification2.NotificationTemplateRepository> notificationTemplateRepositoryProvider;

    private Provider<app.notifications3.NotificationChain> notificationChainProvider;

    private Provider<geofence.presentation.GeoFencingController> geoFencingControllerProvider;

    /**
     * The core page manager, built as BrandingPageManager by case 40; the PageManager2 of case 18
     * is made from it.
     */
    private Provider<PageManager> pageManagerProvider;

    private Provider<app.pages.PageItemBubbler> pageItemBubblerProvider;

    private Provider<app.result.DualCacheHolder> dualCacheHolderProvider;

    private Provider<CsvExporter> csvExporterProvider;

    private Provider<app.topics.TopicRepositoryHub> topicRepositoryHubProvider;

    private Provider<UserContentRealmMigration> userContentRealmMigrationProvider;

    private Provider<PageManager2> pageManager2Provider;

    private Provider<DrawerItemSource> drawerItemSourceProvider;

    private Provider<IconProvider> iconProviderProvider;

    private Provider<DrawerMenuProvider> drawerMenuProviderProvider;

    private Provider<ShareManager> shareManagerProvider;

    private Provider<FragmentNavigator> fragmentNavigatorProvider;

    private Provider<ShortcutUpdater> shortcutUpdaterProvider;

    private Provider<SponsorBannerProvider> sponsorBannerProviderProvider;
    /**
     * Created with the component and returned as is by getSponsorDefaults, so every caller shares
     * one instance without any provider.
     */
    private final banner.SponsorDefaults sponsorDefaults = new banner.SponsorDefaults();

    private Provider<FavoriteManager> favoriteManagerProvider;

    private Provider<InAppUpdateManager> inAppUpdateManagerProvider;

    private Provider<GMHallPlanDataManager> gMHallPlanDataManagerProvider;

    private Provider<positioning.PositioningController> positioningControllerProvider;

    private Provider<app.content2.CategoryLoader> categoryLoaderProvider;

    private Provider<app.api2.ApiGateway> apiGatewayProvider;

    private Provider<geofencing.log.StateMachineLogService> stateMachineLogServiceProvider;

    /**
     * One geofence ranking: the relevance calculator stores it, the notification chain picks from it and
     * the geofence debug menu shows it.
     */
    private final geofence.repository.RelevanceRepositoryImpl relevanceRepository = new geofence.repository.RelevanceRepositoryImpl();

    private Provider<app.backend.MessageDialogs> messageDialogsProvider;

    private Provider<app.result.ProductRepository> productRepositoryProvider;

    /**
     * The team invitation singleton; the communication center fragment and every action handler
     * receive this one instance.
     */
    private Provider<de.TeamInvitationManager> teamInvitationManagerProvider;

    private Provider<app.magazine.download.MagazineDownloader> magazineDownloaderProvider;

    private Provider<de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductResource> demoProductResourceProvider;

    private Provider<de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource> demoProductSessionResourceProvider;

    private Provider<de.elmenex.messeapp.core.legacy.feature.jalvevel.data.api.TeamInvitationResource> teamInvitationResourceProvider;

    private Provider<de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource> feUserResourceProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      // Stored before initialize so that any provider case reading context() or application() can
      // run once it is requested.
      this.applicationContextModule = applicationContextModuleParam;
      // Only wraps SwitchingProviders; no object of the graph is built until the first get() on
      // some provider.
      initialize();
    }

    private void initialize() {
      // Each DoubleCheck caches the first result of its SwitchingProvider, which makes the binding
      // a singleton; the integer picks the switch case, so it must be the case that returns the
      // type named here.
      this.activityRouterProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRouter>(singletonCImpl, 0));
      this.appStateProvider = DoubleCheck.provider(new SwitchingProvider<AppState>(singletonCImpl, 1));
      this.activityTrackerProvider = DoubleCheck.provider(new SwitchingProvider<ActivityTracker>(singletonCImpl, 2));
      this.keyValueStorageProvider = DoubleCheck.provider(new SwitchingProvider<KeyValueStorageImpl>(singletonCImpl, 3));
      this.appSettingsProvider = DoubleCheck.provider(new SwitchingProvider<AppSettings>(singletonCImpl, 4));
      this.topicManagerProvider = DoubleCheck.provider(new SwitchingProvider<TopicManager>(singletonCImpl, 5));
      this.notificationHelperProvider = DoubleCheck.provider(new SwitchingProvider<NotificationHelper>(singletonCImpl, 6));
      this.objectMapperProvider = DoubleCheck.provider(new SwitchingProvider<ObjectMapper>(singletonCImpl, 7));
      this.okHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 8));
      this.updateControllerProvider = DoubleCheck.provider(new SwitchingProvider<UpdateController>(singletonCImpl, 9));
      this.coroutineScopeProvider = DoubleCheck.provider(new SwitchingProvider<kotlinx.coroutines.CoroutineScope>(singletonCImpl, 10));
      this.dynamicConfigProvider = DoubleCheck.provider(new SwitchingProvider<DynamicConfigProvider>(singletonCImpl, 11));
      this.userProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<UserProfileRepository>(singletonCImpl, 12));
      this.matchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MatchRepository>(singletonCImpl, 13));
      this.observableParticipationsProvider = DoubleCheck.provider(new SwitchingProvider<app.meeting.flow.ObservableParticipations>(singletonCImpl, 14));
      this.notificationTemplateRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<app.geofence.notification2.NotificationTemplateRepository>(singletonCImpl, 15));
      this.notificationChainProvider = DoubleCheck.provider(new SwitchingProvider<app.notifications3.NotificationChain>(singletonCImpl, 16));
      this.geoFencingControllerProvider = DoubleCheck.provider(new SwitchingProvider<geofence.presentation.GeoFencingController>(singletonCImpl, 17));
      // Ids 40 to 45 are assigned between 17 and 18; the order of assignment does not matter,
      // since no provider is asked for anything during initialize.
      this.pageManagerProvider = DoubleCheck.provider(new SwitchingProvider<PageManager>(singletonCImpl, 40));
      this.pageItemBubblerProvider = DoubleCheck.provider(new SwitchingProvider<app.pages.PageItemBubbler>(singletonCImpl, 41));
      this.dualCacheHolderProvider = DoubleCheck.provider(new SwitchingProvider<app.result.DualCacheHolder>(singletonCImpl, 42));
      this.csvExporterProvider = DoubleCheck.provider(new SwitchingProvider<CsvExporter>(singletonCImpl, 43));
      this.topicRepositoryHubProvider = DoubleCheck.provider(new SwitchingProvider<app.topics.TopicRepositoryHub>(singletonCImpl, 44));
      this.userContentRealmMigrationProvider = DoubleCheck.provider(new SwitchingProvider<UserContentRealmMigration>(singletonCImpl, 45));
      // For example, the first get on this field runs case 18, which calls
      // pageManagerProvider.get() and so runs case 40 first if the core page manager does not
      // exist yet.
      this.pageManager2Provider = DoubleCheck.provider(new SwitchingProvider<PageManager2>(singletonCImpl, 18));
      this.drawerItemSourceProvider = DoubleCheck.provider(new SwitchingProvider<DrawerItemSource>(singletonCImpl, 19));
      this.iconProviderProvider = DoubleCheck.provider(new SwitchingProvider<IconProvider>(singletonCImpl, 20));
      this.drawerMenuProviderProvider = DoubleCheck.provider(new SwitchingProvider<DrawerMenuProvider>(singletonCImpl, 21));
      this.shareManagerProvider = DoubleCheck.provider(new SwitchingProvider<ShareManager>(singletonCImpl, 22));
      this.fragmentNavigatorProvider = DoubleCheck.provider(new SwitchingProvider<FragmentNavigator>(singletonCImpl, 23));
      this.shortcutUpdaterProvider = DoubleCheck.provider(new SwitchingProvider<ShortcutUpdater>(singletonCImpl, 24));
      this.sponsorBannerProviderProvider = DoubleCheck.provider(new SwitchingProvider<SponsorBannerProvider>(singletonCImpl, 25));
      this.favoriteManagerProvider = DoubleCheck.provider(new SwitchingProvider<FavoriteManager>(singletonCImpl, 26));
      this.inAppUpdateManagerProvider = DoubleCheck.provider(new SwitchingProvider<InAppUpdateManager>(singletonCImpl, 27));
      this.gMHallPlanDataManagerProvider = DoubleCheck.provider(new SwitchingProvider<GMHallPlanDataManager>(singletonCImpl, 28));
      // Id 280 lies outside the consecutive range but has a case of its own like any other id.
      this.positioningControllerProvider = DoubleCheck.provider(new SwitchingProvider<positioning.PositioningController>(singletonCImpl, 280));
      this.categoryLoaderProvider = DoubleCheck.provider(new SwitchingProvider<app.content2.CategoryLoader>(singletonCImpl, 29));
      this.apiGatewayProvider = DoubleCheck.provider(new SwitchingProvider<app.api2.ApiGateway>(singletonCImpl, 30));
      this.stateMachineLogServiceProvider = DoubleCheck.provider(new SwitchingProvider<geofencing.log.StateMachineLogService>(singletonCImpl, 31));
      this.messageDialogsProvider = DoubleCheck.provider(new SwitchingProvider<app.backend.MessageDialogs>(singletonCImpl, 32));
      this.productRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<app.result.ProductRepository>(singletonCImpl, 33));
      this.teamInvitationManagerProvider = DoubleCheck.provider(new SwitchingProvider<de.TeamInvitationManager>(singletonCImpl, 34));
      this.magazineDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<app.magazine.download.MagazineDownloader>(singletonCImpl, 35));
      this.demoProductResourceProvider = DoubleCheck.provider(new SwitchingProvider<de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductResource>(singletonCImpl, 36));
      this.demoProductSessionResourceProvider = DoubleCheck.provider(new SwitchingProvider<de.elmenex.messeapp.core.legacy.feature.pelnenex.data.api.DemoProductSessionResource>(singletonCImpl, 37));
      this.teamInvitationResourceProvider = DoubleCheck.provider(new SwitchingProvider<de.elmenex.messeapp.core.legacy.feature.jalvevel.data.api.TeamInvitationResource>(singletonCImpl, 38));
      this.feUserResourceProvider = DoubleCheck.provider(new SwitchingProvider<de.elmenex.messeapp.core.legacy.feature.pelnenex.data.deleteme.FeUserResource>(singletonCImpl, 39));
    }

    // ---- unscoped bindings ----

    Context context() {
      // Application context from the module; context-based helpers built from it outlive any
      // activity.
      return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    Application application() {
      // The same application, typed as Application for the helpers that need it, such as
      // GeofenceDataTrigger and the report worker handler.
      return ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule);
    }

    @Override
    public String getBackendUrl() {
      // The base address handed to every backend resource and webservice below; each call asks
      // VersionStringProvider again rather than caching the value.
      return VersionStringProvider.provide();
    }

    String staticContentUrl() {
      // Base of the static content server, used for topic content, the series of topics, the
      // magazine downloads and the editions' covers.
      return VersionProvider.provide();
    }

    Topic topic() {
      // Recomputed from the singleton TopicManager on each call, so a caller that keeps the result
      // holds the topic of that moment, while a supplier that calls topic() sees later changes.
      return ProjectionProvider.provide(topicManagerProvider.get());
    }

    /** The topic's content folder on the static content server: base URL, language, topic. */
    String topicContentUrl() {
      // Built in two steps: the static base is localized with the settings first, then the topic
      // is applied to that localized address.
      return TopicUrlProvider.provide(topic(), LocalizedUrlProvider.provide(staticContentUrl(), appSettingsProvider.get()));
    }

    /** The topic's data realm, in the topic's files folder. */
    RealmConfiguration realmConfiguration() {
      // Each call builds a new configuration with a new tools object from the factory.
      return DefaultRealmConfigProvider.provide(app.injection2.ToolsHolderFactory.newInstance());
    }

    /** The user's own content (favorites, notes, ratings), kept apart from the topic's data. */
    RealmConfiguration secondaryRealmConfiguration() {
      // The singleton migration opens the topic realm lazily through c::realm, so building this
      // configuration does not touch the topic realm.
      return RealmConfigFromRequestProvider.provide(userContentRealmMigrationProvider.get());
    }

    Realm realm() {
      // Every call goes through the provider again with a new configuration, so code handed
      // this::realm asks anew on each get.
      return RealmEntityProvider.provide(realmConfiguration());
    }

    Realm secondaryRealm() {
      // The user-content counterpart of realm(), built on each call from
      // secondaryRealmConfiguration().
      return RealmEntityAltProvider.provide(secondaryRealmConfiguration());
    }

    ForegroundLocationPermissionChecker foregroundLocationPermissionChecker() {
      // A stateless checker made fresh on each call; the permission and geofence helpers each
      // receive their own.
      return new ForegroundLocationPermissionChecker();
    }

    GeoFenceAvailabilityChecker geoFenceAvailabilityChecker() {
      // New on each call, over the singleton participations source of case 14.
      return new GeoFenceAvailabilityChecker(observableParticipationsProvider.get());
    }

    DebugModeStore debugModeStore() {
      // Made on each call but always over the singleton settings and key-value store, so instances
      // built at different times share their backing store.
      return new DebugModeStore(appSettingsProvider.get(), keyValueStorageProvider.get());
    }

    OkHttpClient.Builder okHttpClientBuilder() {
      // Each call asks ConnectionBuilderProvider again with new interceptor objects: the tracker,
      // the cache-control and progress interceptors from their factories, the auth-token
      // interceptor and the branding header interceptor, in that argument order.
      return ConnectionBuilderProvider.provide(activityTrackerProvider.get(), app.http.CacheControlInterceptorFactory.newInstance(),
          app.http.ProgressInterceptorFactory.newInstance(), new AuthTokenInterceptor(), new BrandingHeaderInterceptor(context()));
    }

    /** The Jackson retrofit builder of the backend's JSON calls. */
    Retrofit.Builder retrofitBuilder() {
      // Combines a fresh okHttpClientBuilder() result with the singleton Jackson mapper; every
      // backend resource built below calls this anew.
      return RetrofitBuilderProvider.provide(okHttpClientBuilder(), objectMapperProvider.get());
    }

    JsonWebservice jsonWebservice() {
      // Gets a new topic header interceptor that holds the singleton TopicManager rather than a
      // fixed topic value.
      return JsonWebserviceProvider.provide(retrofitBuilder(), okHttpClientBuilder(),
          new TopicHeaderInterceptor(topicManagerProvider.get()), getBackendUrl());
    }

    XmlWebservice xmlWebservice() {
      // Unlike jsonWebservice, its Retrofit builder is made from the singleton OkHttp client of
      // case 8; it still receives a fresh builder and its own topic header interceptor.
      return XmlWebserviceProvider.provide(RetrofitBuilderFromClientProvider.provide(okHttpClientProvider.get()),
          okHttpClientBuilder(), new TopicHeaderInterceptor(topicManagerProvider.get()), getBackendUrl());
    }

    JsonS3Webservice jsonS3Webservice() {
      // Bound to the topic content folder computed when it is built, so a webservice built before
      // a topic change keeps reading the earlier folder.
      return JsonS3WebserviceProvider.provide(retrofitBuilder(), okHttpClientProvider.get(), topicContentUrl());
    }

    de.elmenex.messeapp.core.legacy.update.json.JsonS3SeriesOfTopicsWebservice seriesOfTopicsWebservice() {
      // Points at the series-of-topics address derived from the static base and the settings, not
      // at a single topic, so the topic switcher can list every topic.
      return app.di2.SeriesOfTopicsWebserviceProvider.provide(retrofitBuilder(), okHttpClientProvider.get(),
          app.di2.SeriesOfTopicsUrlProvider.provide(staticContentUrl(), appSettingsProvider.get()));
    }

    WebserviceDownloadTask webserviceDownloadTask() {
      // Uses its own connection with only a progress interceptor rather than the shared client;
      // the debug store comes from a new debugModeStore().
      return app.download.DownloadTaskFactory2.create(ConnectionProvider.provide(app.http.ProgressInterceptorFactory.newInstance()), debugModeStore());
    }

    DownloadTask downloadTask() {
      // this::realm lets the task open the topic realm when it needs it instead of holding one
      // realm from construction.
      return app.download.DownloadTaskFactory.create(this::realm, okHttpClientProvider.get(), debugModeStore());
    }

    app.notifications3.UpdateNotificationTemplates updateNotificationTemplates() {
      // Built on each call; its users are the update transaction, the template update trigger of
      // case 9 and the geofence config worker.
      return new app.notifications3.UpdateNotificationTemplates(notificationTemplateRepositoryProvider.get(),
          keyValueStorageProvider.get(), topicManagerProvider.get());
    }

    notification2.NotificationRepository notificationRepository() {
      // A new repository per call; the topic realm is passed as suppliers, one to the repository
      // and one to its entity linker, and geofencing is judged through a new availability checker.
      return new notification.repository.NotificationRepositoryImpl(apiGatewayProvider.get(), this::realm,
          new app.mapping2.RealmEntityLinker(this::realm), userProfileRepositoryProvider.get(), appSettingsProvider.get(),
          dynamicConfigProvider.get(), new app.notification.usecase.GeoFencingChecker(geoFenceAvailabilityChecker()));
    }

    @Override
    public app.notification.NotificationStatusSource notificationStatusSource() {
      // Each call wraps a new notificationRepository(), so the status source holds no state shared
      // with other callers.
      return new app.notification.FetchLocalNotifications(notificationRepository());
    }

    UpdateTransaction updateTransaction() {
      // The update controller receives c::updateTransaction, so each update gets a new download
      // task, template updater and status source around the shared controller, scope and config.
      return new UpdateTransaction(updateControllerProvider.get(), downloadTask(), updateNotificationTemplates(),
          notificationStatusSource(), new FeatureGate(), coroutineScopeProvider.get(), dynamicConfigProvider.get());
    }

    GeoFenceStarter geoFenceStarter() {
      // New per call: the starter checks foreground location permission itself and reaches the
      // update controller singleton.
      return new GeoFenceStarter(context(), observableParticipationsProvider.get(), foregroundLocationPermissionChecker(),
          updateControllerProvider.get());
    }

    GeoFenceStopper geoFenceStopper() {
      // New per call; it needs only the context and a location permission checker.
      return new GeoFenceStopper(context(), foregroundLocationPermissionChecker());
    }

    app.meeting.flow.ObservableStatus observableStatus() {
      // The empty Optional supplies no branded status source; the GPS positioning manager with its
      // location mapper is passed alongside for the provider to use.
      return app.di2.ObservableStatusProvider.provide(Optional.empty(), new app.positioning.GpsPositioningManager(context(), new location.LocationMapper()));
    }

    GeofenceDataTrigger geofenceDataTrigger() {
      // New per call, combining the permission checker with the singleton geofencing controller of
      // case 17.
      return new GeofenceDataTrigger(foregroundLocationPermissionChecker(), application(), geoFencingControllerProvider.get());
    }

    /** The dispatcher for blocking work (Realm, files, network) that its users do. */
    kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher() {
      // Obtained from ListModule on each call; the repositories and the geofencing controller
      // receive it once at construction.
      return ListModule.provideList();
    }

    DateGenerator dateGenerator() {
      // Asked from SettingsProvider on each call; several filters below each receive their own
      // call's result.
      return app.di2.SettingsProvider.provide();
    }

    geofencing.log.StateMachineLogService stateMachineLogService() {
      // A shortcut to the singleton of case 31, so the filter chains read it like the other
      // helpers.
      return stateMachineLogServiceProvider.get();
    }

    app.geofence.notification3.NotificationTestMode notificationTestMode() {
      // Reads the test-mode flag from the key-value store; a new instance per call over the shared
      // store.
      return new app.geofence.notification3.NotificationTestMode(keyValueStorageProvider.get());
    }

    geofence.GeoFenceApiService geoFenceApiService() {
      // The geofence API is built from the backend address, a new Retrofit builder and the
      // singleton client, and is paired with the provided locale.
      return new geofence.GeoFenceApiService(app.di2.GeofenceApiProvider.provide(getBackendUrl(), retrofitBuilder(), okHttpClientProvider.get()),
          app.di2.LocaleProvider.provide());
    }

    geofence.repository.ConversionRepositoryImpl conversionRepository() {
      // A new repository per call, mapping entries and reading the topic realm through a supplier.
      return new geofence.repository.ConversionRepositoryImpl(new solrarix.mapper.EntryMapper(), this::realm);
    }

    notification3.NotificationSender notificationSender() {
      // Creates notification instances from templates with the topic, profile and match
      // repositories; the create-instance worker and sendNotification() each get their own.
      return new notification3.NotificationSender(notificationTemplateRepositoryProvider.get(), topicManagerProvider.get(),
          userProfileRepositoryProvider.get(), matchRepositoryProvider.get());
    }

    geofence.repository.GeoFenceRepositoryImpl geofenceRepository() {
      // Each call creates a repository; case 17 makes one and shares it between the geofence and
      // geofence-event use cases, while the debug view model gets another.
      return new geofence.repository.GeoFenceRepositoryImpl(this::realm, coroutineDispatcher(), IdGeneratorProvider.provide());
    }

    app.notifications3.ChainedOutboundCheck chainedOutboundCheck() {
      // The empty Optional supplies no branded check; the core inbound filter chain with settings,
      // storage, test mode, calendar, log and configuration is passed alongside.
      return app.di2.ChainedOutboundCheckProvider.provide(Optional.empty(), new app.notifications3.CoreInboundFilterChain(
          appSettingsProvider.get(), keyValueStorageProvider.get(), notificationTestMode(), CalendarProvider.provide(),
          stateMachineLogService(), ConfigProvider.provide()));
    }

    app.notifications3.OutboundFilterChain2 outboundFilterChain() {
      // users is read once and passed to the e-mail, country, interests and question filters; the
      // log service and date generator are asked for again for each filter.
      UserProfileRepository users = userProfileRepositoryProvider.get();
      // The outbound filters are passed in this order: generic, e-mail, country, ticket,
      // interests, question and allowed time; the ticket filter reads stored strings from the
      // topic realm.
      return app.di2.OutboundFilterChainProvider.provide(Optional.empty(), new app.notifications3.OutboundFilterChain(
          new app.fenvivio.OutboundFilter(),
          new app.fenvivio.EmailOutboundFilter(stateMachineLogService(), users, dateGenerator()),
          new app.fenvivio.CountryOutboundFilter(users, stateMachineLogService(), dateGenerator()),
          new app.fenvivio.TicketOutboundFilter(stateMachineLogService(),
              new app.geofence.notification3.StoredStringsProvider(this::realm), dateGenerator()),
          new app.fenvivio.InterestsOutboundFilter(users, stateMachineLogService(), dateGenerator()),
          new app.fenvivio.QuestionOutboundFilter(stateMachineLogService(), users, dateGenerator()),
          new app.fenvivio.AllowedTimeOutboundFilter(stateMachineLogService(), dateGenerator(), notificationTestMode()),
          stateMachineLogService(), keyValueStorageProvider.get(), dateGenerator()));
    }

    app.geofence.notification3.GeoFenceRelevanceUseCase geoFenceRelevanceUseCase() {
      // The calculator combines local notification templates with a random and a user component;
      // like the other geofence helpers it is wrapped through a provider with an empty Optional.
      return app.di2.RoutingServiceProvider.provide(Optional.empty(), new app.geofence.notification3.GeoFenceRelevanceCalculator(
          new app.notifications3.LocalNotificationSource(notificationTemplateRepositoryProvider.get()),
          new app.geofence.notification3.RandomComponentCalculator(),
          new app.geofence.notification3.UserComponentCalculator(userProfileRepositoryProvider.get()),
          relevanceRepository));
    }

    conversion2.ConversionUseCase conversionUseCase() {
      // New per call; the core conversion use case records possible conversions through a new
      // conversion repository.
      return app.di2.ConversionUseCaseProvider.provide(Optional.empty(), new conversion2.CoreAddPossibleConversion(
          conversionRepository()));
    }

    app.notification2.SendNotification sendNotification() {
      // The scheduler, the information saver and the sender all receive the same singleton
      // key-value store; the notification repository is new per call.
      return new app.notification2.SendNotification(notificationHelperProvider.get(),
          new app.notification2.NotificationScheduler(keyValueStorageProvider.get(), ConfigProvider.provide(), application(),
              StringSupplierProvider.provide()),
          new app.notification2.SaveNotificationInformation(
              notificationSender(),
              keyValueStorageProvider.get(), CalendarProvider.provide()),
          IdGeneratorProvider.provide(), ApiModule.INSTANCE.appDeviceData(), notificationRepository());
    }

    app.permission2.PermissionChecker permissionChecker() {
      // Each call builds new Bluetooth and notification checks and a new PermissionRequirements,
      // so callers never share a checker across calls.
      return new app.permission2.PermissionChecker(new app.device2.BluetoothAvailability(context()),
          new app.device2.NotificationsChecker(context()), permissionRequirements(), new app.permission3.AndroidVersionChecker());
    }

    app.permission3.PermissionRequirements permissionRequirements() {
      // New per call: the legacy storage checker and a new foreground location checker.
      return new app.permission3.PermissionRequirements(new app.permission3.LegacyStorageChecker(), foregroundLocationPermissionChecker());
    }

    app.ui3.ContainerViewFactory containerViewFactory() {
      // The same singleton PageManager2 goes to both the draggable FAB factory and FabFactory
      // itself; the settings and branded strings complete it.
      return new FabFactory(new DraggableFabViewFactory(keyValueStorageProvider.get(), pageManager2Provider.get(), context()),
          appSettingsProvider.get(), pageManager2Provider.get(), brandedStringProvider());
    }

    app.res.StringProvider brandedStringProvider() {
      // The empty Optional supplies no branded string provider; the result is whatever the branded
      // module returns for that case.
      return BrandedModule.BrandedInstanceProvider.provideBrandedInstance(Optional.empty());
    }

    de.elmenex.messeapp.core.legacy.tools.ActionRouter actionRouter() {
      // A new CoreActionHandler per call; its product service pairs the singleton product
      // repository with a new productSource(), and it receives the team invitation singleton.
      return app.di2.ToolsOptionalProvider.provide(Optional.empty(), new de.elmenex.messeapp.core.legacy.tools.CoreActionHandler(
          pageManager2Provider.get(), userProfileRepositoryProvider.get(), demoProductAccessManager(),
          new app.result.ProductServiceImpl(productRepositoryProvider.get(), productSource()), demoProductService(),
          teamInvitationManagerProvider.get()));
    }

    /**
     * Dagger's implementation of the assisted RealmCache factory: each cache reads and writes the
     * topic's realm.
     */
    <ApiT, DataT extends io.realm.RealmModel, DomainT, MC extends app.fetch.MapperContext>
        app.fetch.RealmCache.RealmCacheFactory<ApiT, DataT, DomainT, MC> realmCacheFactory() {
      // The caller passes the realm class, data source, mapping configuration, helper builder and
      // cache-hit test; only the topic realm supplier is fixed here.
      return (realmClass, dataSource, mappingConfig, createPersistenceHelperBuilder, isCacheHit) ->
          new app.fetch.RealmCache<>(this::realm, realmClass, dataSource, mappingConfig, createPersistenceHelperBuilder, isCacheHit);
    }

    /**
     * The networking users of the communication centre: the backend's users, the connections, ratings and team
     * memberships of the signed-in user, the favourites and the meeting participations.
     */
    feature.networking.usecase.GetNetworkingFeUsers getNetworkingFeUsers() {
      // Read once and reused by the rating and connection resources within this call.
      String backendUrl = getBackendUrl();
      // The user pool key from the settings, passed to the rating resource and to the connection
      // repository.
      String userPoolId = app.di2.RealmKeyProvider.provide(appSettingsProvider.get());
      // One login gate shared by the service, rating, connection and team-membership parts, so
      // within one result they all judge sign-in the same way.
      app.result.LoginStateProvider authGate = new app.result.DefaultLoginStateProvider(new FeatureGate(), userProfileRepositoryProvider.get());
      // Each backend part gets its own retrofitBuilder() call; the participations come from a new
      // calendarParticipationFetcher().
      return new feature.networking.usecase.GetNetworkingFeUsers(authGate,
          new app.result.FeUserServiceImpl(catalogRepository(), new lead.PersonRepositoryImpl(this::realm)),
          new app.result.FeUserRatingServiceImpl(authGate, new app.fetch.FeUserRatingRepositoryImpl(
              app.fetch.ApiServiceModule.Companion.provideFeUserRatingResource(retrofitBuilder(), backendUrl, userPoolId),
              new app.fetch.DefaultMapperContext())),
          new app.result.FeUserConnectionServiceImpl(authGate, new app.fetch.FeUserConnectionRepositoryImpl(
              app.fetch.ApiServiceModule.Companion.provideFeUserConnectionResource(retrofitBuilder(), backendUrl), userPoolId, topic(),
              new app.fetch.DataMapperContext())),
          new app.userdata.ContentTypeSourceImpl(new lead.UserContentRepositoryImpl(this::secondaryRealm)),
          new app.userdata.TeamMembershipServiceImpl(authGate, new lead.TeamMembershipRepositoryImpl(
              data.resource.ApiModule.Companion.provideTeamMembershipResource(retrofitBuilder(), backendUrl, topic()),
              new lead.DefaultRatingScope())),
          calendarParticipationFetcher(), userProfileRepositoryProvider.get());
    }

    app.fetch.FeUserRepositoryImpl catalogRepository() {
      // A new repository per call over the singleton resource of case 39, with a realm-backed data
      // source and the realm cache factory.
      return new app.fetch.FeUserRepositoryImpl(feUserResourceProvider.get(), new app.fetch.RealmUserDataSource(this::realm),
          realmCacheFactory());
    }

    app.exhibition.ProductSource productSource() {
      // exhibitorSource is passed as a method reference, not called, because exhibitorSource()
      // itself calls productSource(); calling it here would recurse without end.
      return new app.pelnenex.repository.DemoProductRepositoryImpl(demoProductResourceProvider.get(),
          new app.demoproduct.DemoProductSessionProvider(productRepositoryProvider.get(), this::exhibitorSource), realmCacheFactory());
    }

    app.exhibition.ExhibitorSource exhibitorSource() {
      // productSource is deferred the same way; both sources are rebuilt on each call, so two
      // calls never share instances.
      return new app.pelnenex.repository.DemoProductSessionRepositoryImpl(demoProductSessionResourceProvider.get(),
          new app.demoproduct.DemoProductDependencies(this::productSource, catalogRepository()), realmCacheFactory());
    }

    pelnenex.access.DemoProductAccessManager demoProductAccessManager() {
      // The service is a supplier here because demoProductService() builds this manager first; a
      // direct call would loop between the two methods.
      return new pelnenex.access.DemoProductAccessManagerImpl(userProfileRepositoryProvider.get(), this::demoProductService);
    }

    demo.service.DemoProductService demoProductService() {
      // Calls productSource(), exhibitorSource() and demoProductAccessManager() anew, so each
      // service has its own sources and access manager.
      return new demo.service.DemoProductServiceImpl(productSource(), exhibitorSource(), productRepositoryProvider.get(),
          demoProductAccessManager(), userProfileRepositoryProvider.get());
    }

    /**
     * PageManager's members: the topic's realm, the shortcut updater and a provider of each page
     * builder, which builds its page on request. A page whose class or bridge the tree lacks fails
     * when it is requested.
     */
    private PageManager injectPageManager(PageManager instance) {
      // The realm is bound as a supplier, so the page manager resolves it when a page asks rather
      // than at injection time.
      app.pages.GraphProviderBinder.bindRealmProvider(instance, this::realm);
      // A direct get is fine here: the shortcut updater of case 24 needs only the activity router,
      // not the page manager being built.
      app.pages.GraphProviderBinder.bindShortcutManager(instance, shortcutUpdaterProvider.get());
      // Each bind takes a provider lambda that makes a new builder per request, and the builder's
      // own lambda makes the page; nothing is built now. This matters because this method runs
      // inside case 40, so a direct pageManagerProvider.get() here would run case 40 again before
      // the first result is stored.
      app.pages.GraphProviderBinder.bindDemoProductsListPageItemBuilderProvider(instance,
          () -> new app.demoproduct2.DemoProductsListPageItemProvider(
              () -> new app.demoproduct2.DemoProductsListPageItem(pageManager2Provider.get(), sponsorBannerProviderProvider.get(),
                  demoProductService(),
                  new demo.service.DemoProductSessionServiceImpl(productSource(), exhibitorSource(), catalogRepository(), userProfileRepositoryProvider.get()),
                  dualCacheHolderProvider.get())));
      // The organization detail builder comes from its factory with a page supplier that makes a
      // new page each time.
      app.pages.GraphProviderBinder.bindOrganizationDetailPageItemBuilderProvider(instance,
          () -> organization.detail.OrganizationRequestBuilderFactory.newInstance(
              () -> new organization.detail.OrganizationDetailPageItem()));
      app.pages.GraphProviderBinder.bindDiscoverPageItemBuilderProvider(instance,
          () -> new app.pageitems2.DiscoverPageItemFactory(() -> new app.pageitems2.DiscoverPageItem()));
      app.pages.GraphProviderBinder.bindPageNotAvailablePageItemBuilderProvider(instance,
          () -> app.pageitems.PageNotAvailablePageItemBuilderModule.providePageNotAvailablePageItemBuilder(
              () -> app.pageitems.PageNotAvailablePageItemModule.providePageNotAvailablePageItem()));
      app.pages.GraphProviderBinder.bindDocumentMediaListPageItemBuilderProvider(instance,
          () -> new app.zenrafen.DocumentMediaListBuilder(
              () -> new app.zenrafen.DocumentMediaListPage(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindPdfPageItemBuilderProvider(instance,
          () -> new de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItemBuilder(
              () -> new de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItem()));
      app.pages.GraphProviderBinder.bindDynamicDetailPageItemBuilderProvider(instance,
          () -> detail.page.DetailPageFragmentBuilderFactory.newInstance(
              () -> detail.page.DetailPageFragmentFactory.newInstance()));
      // The list controller takes PageManager2 and the sponsor banners, both read only when a list
      // is made.
      app.pages.GraphProviderBinder.bindPersonBindingToEntityListPageItemBuilderProvider(instance,
          () -> de.elmenex.messeapp.core.legacy.pageitem.list.PageItemListBuilderFactory.create(
              () -> de.elmenex.messeapp.core.legacy.pageitem.list.PageItemListControllerFactory.create(pageManager2Provider.get(),
                  sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindEditUserProfilePageItemBuilderProvider(instance,
          () -> new de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageBuilder(
              () -> new de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageItem()));
      app.pages.GraphProviderBinder.bindPersonDetailPageItemBuilderProvider(instance,
          () -> new app.person2.PersonDetailPageItemBuilder(() -> new app.person2.PersonDetailPageItem()));
      app.pages.GraphProviderBinder.bindEditionDetailActivityPageItemBuilderProvider(instance,
          () -> app.launcher.EditionDetailIntentBuilderFactory.newInstance(
              () -> app.launcher.EditionDetailScreenFactory.newInstance()));
      app.pages.GraphProviderBinder.bindPersonFunctionListBuilderProvider(instance,
          () -> app.listitem.PersonFunctionListBuilderFactory.create(
              () -> app.listitem.PersonFunctionListFactory.create(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindEditionGridLauncherProvider(instance,
          () -> app.launcher.EditionGridLauncherFactory.newInstance(() -> app.launcher.EditionGridScreenFactory.newInstance()));
      app.pages.GraphProviderBinder.bindPersonsListPageItemBuilderProvider(instance,
          () -> app.listitem.PersonListBuilderFactory.newInstance(
              () -> app.listitem.PersonListFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get(),
                  userProfileRepositoryProvider.get())));
      // This entity list also reads the branded settings, besides the page manager and banners.
      app.pages.GraphProviderBinder.bindEntityListPageItemBuilderProvider(instance,
          () -> app.listpages.FilteredListPageItemModule.provideFilteredList(
              () -> new de.elmenex.messeapp.core.legacy.pageitem.list.StandItemList(pageManager2Provider.get(),
                  sponsorBannerProviderProvider.get(), appSettingsProvider.get())));
      app.pages.GraphProviderBinder.bindPoiDetailPageItemBuilderProvider(instance,
          () -> new app.pageitems2.PoiBottomSheetItemBuilder(() -> new app.pageitems2.PoiBottomSheetItem()));
      app.pages.GraphProviderBinder.bindEventDateDetailPageItemBuilderProvider(instance,
          () -> new eventdate.EventDatePageItemBuilder(() -> new eventdate.EventDateDetailPageItem()));
      app.pages.GraphProviderBinder.bindProductDetailPageItemBuilderProvider(instance,
          () -> new productdetail.ProductDetailPageBuilder(() -> new productdetail.ProductDetailPageItem()));
      app.pages.GraphProviderBinder.bindLocationListBuilderProvider(instance,
          () -> app.catalog4.LocationListBuilderFactory.create(
              () -> app.catalog4.LocationListFactory.create(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindProductsListPageItemBuilderProvider(instance,
          () -> app.productlist.ProductListPageBuilderFactory.newInstance(
              () -> app.productlist.ProductListPageFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindEventDatesComposeListPageItemBuilderProvider(instance,
          () -> new app.eventdate.SearchPageProvider(() -> new app.eventdate.SearchPage()));
      app.pages.GraphProviderBinder.bindProfileSettingsPageItemBuilderProvider(instance,
          () -> new app.pageitems.ProfileSettingsPageItemBuilder(() -> new app.pageitems.ProfileSettingsPageItem()));
      // Same factories as the events list bind below; the two binds differ only in the slot of the
      // page manager they fill.
      app.pages.GraphProviderBinder.bindEventDatesListPageItemBuilderProvider(instance,
          () -> app.catalog4.EventListBuilderFactory.create(
              () -> app.catalog4.EventListFactory.create(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindProgressBarItemProvider(instance,
          () -> app.pageitems.ProgressBarItemProviderFactory.newInstance(
              () -> app.pageitems.ProgressBarItemProviderFactory.newPageItem()));
      app.pages.GraphProviderBinder.bindEventDetailPageItemBuilderProvider(instance,
          () -> new app.event.EventTrackingBuilder(() -> new app.event.EventDetailItem()));
      app.pages.GraphProviderBinder.bindPromotionDetailPageItemBuilderProvider(instance,
          () -> new promotion.PromotionPageItemBuilder(() -> new promotion.PromotionPageItem()));
      // Identical wiring to the event-dates list above, so both kinds of lists are built the same
      // way.
      app.pages.GraphProviderBinder.bindEventsListPageItemBuilderProvider(instance,
          () -> app.catalog4.EventListBuilderFactory.create(
              () -> app.catalog4.EventListFactory.create(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindPromotionsListPageItemBuilderProvider(instance,
          () -> app.promotion2.PromotionListFactory.newBuilder(
              () -> app.promotion2.PromotionListFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindExhibitorStringAttributeListPageItemBuilderProvider(instance,
          () -> app.organization.ExhibitorStringListBuilderFactory.newInstance(
              () -> app.organization.ExhibitorStringListFactory.newInstance(pageManager2Provider.get(),
                  sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindQrCodePageFactoryProvider(instance,
          () -> new app.scanning.QrCodePageFactory(() -> new app.scanning.QrCodePage()));
      app.pages.GraphProviderBinder.bindExhibitorsListPageItemBuilderProvider(instance,
          () -> app.organization.OrganizationListBuilderFactory.newInstance(
              () -> app.organization.OrganizationListFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindExternalLinkPageItemBuilderProvider(instance,
          () -> app.pageitems.ExternalLinkPageItemBuilderModule.provideExternalLinkPageItemBuilder(
              () -> app.pageitems.ExternalLinkPageItemModule.provideExternalLinkPageItem()));
      app.pages.GraphProviderBinder.bindRequestsListPageItemBuilderProvider(instance,
          () -> new app.hilt.RequestsHeader(() -> new app.hilt.RequestsListPresenter()));
      app.pages.GraphProviderBinder.bindFavoriteNavigationPageItemBuilderProvider(instance,
          () -> navigation2.MenuPageBuilder_Factory.newInstance(
              () -> navigation2.MenuPage_Factory.newInstance(favoriteManagerProvider.get())));
      app.pages.GraphProviderBinder.bindRoutingDestinationListPageItemBuilderProvider(instance,
          () -> app.routing2.ScheduleListBuilderFactory.provideInstance(
              () -> new app.routing2.ExhibitorScheduleListPage(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindFavoritesViewPagerPageItemBuilderProvider(instance,
          () -> new app.pages.FavoritesPageFactory(() -> new app.pages.FavoritesPage()));
      app.pages.GraphProviderBinder.bindRoutingGatePageItemBuilderProvider(instance,
          () -> new app.routing2.RoutingGatePageBuilder(() -> new app.routing2.RoutingGatePage()));
      app.pages.GraphProviderBinder.bindFlexibleNavigationPageItemBuilderProvider(instance,
          () -> navigation2.NavigationListPageBuilder_Factory.newInstance(
              () -> navigation2.NavigationPage_Factory.newInstance()));
      app.pages.GraphProviderBinder.bindRoutingGatePickerPageItemBuilderProvider(instance,
          () -> app.routing2.RoutingGatePickerBuilderFactory.provideInstance(
              () -> app.routing2.RoutingGatePickerFactory.newInstance()));
      app.pages.GraphProviderBinder.bindGlobalSearchListPageItemBuilderProvider(instance,
          () -> new de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItemBuilder(
              () -> new de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchListPage(pageManager2Provider.get(),
                  sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindRoutingInfoPageItemBuilderProvider(instance,
          () -> app.routing2.RoutingInfoFragmentBuilderFactory.provideInstance(
              () -> app.routing2.RoutingInfoFragmentFactory.newInstance()));
      // Gets the core PageManager, not PageManager2, together with the fragment navigator; both
      // are read when the page is made.
      app.pages.GraphProviderBinder.bindGlobalSearchWithMatchListsPageItemBuilderProvider(instance,
          () -> new de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchTabsPageItemBuilder(
              () -> new de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchTabsPageItem(pageManagerProvider.get(),
                  fragmentNavigatorProvider.get())));
      app.pages.GraphProviderBinder.bindRoutingItemListPageItemBuilderProvider(instance,
          () -> app.routing2.TopicListBuilderFactory.provideInstance(
              () -> new app.routing2.RoutingListPage(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindGmHallPlanOptionsItemBuilderProvider(instance,
          () -> new app.solrarix.options.HallPlanOptionsPageProvider(() -> new app.solrarix.options.HallPlanOptionsPage()));
      app.pages.GraphProviderBinder.bindGmHallPlanPageItemBuilderProvider(instance,
          () -> new app.solrarix.StandLogoBuilder(
              () -> new de.elmenex.messeapp.core.legacy.solrarix.googlemaps.HallPlanScreen(dynamicConfigProvider.get(),
                  debugModeStore(), pageManager2Provider.get(), appSettingsProvider.get())));
      app.pages.GraphProviderBinder.bindRoutingRoutePageItemBuilderProvider(instance,
          () -> new app.routing2.ScheduleDateFilterFactory(() -> new app.routing2.RoutingRoutePage()));
      app.pages.GraphProviderBinder.bindRoutingPageItemBuilderProvider(instance,
          () -> app.routing2.TabsFragmentBuilderFactory.provideInstance(() -> app.routing2.TabsFragmentFactory.newInstance()));
      // The screen is built by its factory with the core page manager and then member-injected
      // through injectHallPlanScreen before its builder hands it out.
      app.pages.GraphProviderBinder.bindHallPlanPageItemBuilderProvider(instance,
          () -> app.solrarix.provider.HallPlanScreenBuilderFactory.newInstance(
              () -> injectHallPlanScreen(app.solrarix.provider.HallPlanScreenFactory.newInstance(pageManagerProvider.get()))));
      app.pages.GraphProviderBinder.bindScheduleFilterPagePoolProvider(instance,
          () -> new app.schedule3.ScheduleFilterPagePool(() -> unbound("ScheduleFilterBridge (no implementation in the tree)")));
      app.pages.GraphProviderBinder.bindHallsListPageItemBuilderProvider(instance,
          () -> app.hall.HallListPageBuilderFactory.createBuilder(
              () -> app.hall.HallListPageFactory.createHallListPage(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      // A new bridge per page, so schedule pages share no bridge state.
      app.pages.GraphProviderBinder.bindSchedulePageItemBuilderProvider(instance,
          () -> new app.schedule3.SchedulePagePool(() -> new app.schedule3.SchedulePage(new fragments.ScheduleFragmentBridge())));
      // The activation page factory takes the profile repository directly, and each page it makes
      // gets the key-value store.
      app.pages.GraphProviderBinder.bindAccountActivationPageItemBuilderProvider(instance,
          () -> new app.communication.AccountActivationPageFactory(
              () -> new app.communication.AccountActivationPage(keyValueStorageProvider.get()), userProfileRepositoryProvider.get()));
      app.pages.GraphProviderBinder.bindImagePageItemBuilderProvider(instance,
          () -> app.imagepage.ImagePageItemBuilderFactory.provideBuilder(
              () -> app.imagepage.ImagePageItemFactory.provideImagePageItem()));
      app.pages.GraphProviderBinder.bindSectionsItemProvider(instance,
          () -> new evlalor.SectionsItemFactory(() -> new evlalor.SectionsFragmentItem()));
      app.pages.GraphProviderBinder.bindTicketGuardUnlockMethodPageItemBuilderProvider(instance,
          () -> new app.syviria.TicketGuardUnlockFragmentBuilder(() -> new app.syviria.TicketGuardUnlockFragment()));
      app.pages.GraphProviderBinder.bindInfoPageItemBuilderProvider(instance,
          () -> infopage.InfoPageFragmentBuilderFactory.newInstance(() -> infopage.InfoPageFragmentFactory.newInstance()));
      app.pages.GraphProviderBinder.bindActionHandlerQrCodeScannerPageItemBuilderProvider(instance,
          () -> app.scanning.QrScannerPageBuilderFactory.newInstance(() -> app.scanning.QrScannerPageFactory.newInstance()));
      app.pages.GraphProviderBinder.bindJobOfferPageItemBuilderProvider(instance,
          () -> new app.galsanex.JobOfferPageItemBuilder(
              () -> new app.galsanex.JobOfferPageItem(shareManagerProvider.get(), appSettingsProvider.get())));
      app.pages.GraphProviderBinder.bindSotUserDetailPageItemBuilderProvider(instance,
          () -> new app.person2.PersonDetailPageItemBuilder2(() -> new app.person2.PersonDetailPageItem2()));
      app.pages.GraphProviderBinder.bindActivityPageItemBuilderProvider(instance,
          () -> app.pageitems.ActivityPageItemBuilderModule.provideActivityPageItemBuilder(
              () -> app.pageitems.ActivityPageItemModule.provideActivityPageItem()));
      app.pages.GraphProviderBinder.bindJobOffersListPageItemBuilderProvider(instance,
          () -> app.joboffers.JobOfferListBuilderFactory.newInstance(
              () -> app.joboffers.JobOfferListFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindStandBindingsListPageItemBuilderProvider(instance,
          () -> app.organization.StandListBuilderFactory.newInstance(
              () -> app.organization.StandListFragmentFactory.newInstance(pageManager2Provider.get(),
                  sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindAppointmentsListPageItemBuilderProvider(instance,
          () -> new app.listpages.PageItemListBuilder(
              () -> new de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItem(pageManagerProvider.get(),
                  sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindMatchProfileInterestsPageItemBuilderProvider(instance,
          () -> app.pageitems.MatchProfileInterestsPageItemBuilderModule.provideMatchProfileInterestsPageItemBuilder(
              () -> app.pageitems.MatchProfileInterestsPageItemModule.provideMatchProfileInterestsPageItem()));
      app.pages.GraphProviderBinder.bindStandsListPageItemBuilderProvider(instance,
          () -> stand.list.StandListFragmentBuilderFactory.newInstance(
              () -> stand.list.StandListFragmentFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindFeatureStateProvider(instance,
          () -> new app.pages.CalendarEntryPageFactory(() -> new app.pages.CalendarEntryPage()));
      app.pages.GraphProviderBinder.bindLinksListPageItemBuilderProvider(instance,
          () -> app.injection.EntityListBuilderFactory.newInstance(
              () -> app.injection.EntityListFragmentFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindStartPageItemBuilderProvider(instance,
          () -> new ui.appbar.AppBarScreenBuilder(() -> new ui.appbar.AppBarScreen()));
      app.pages.GraphProviderBinder.bindArticleActivityPageItemBuilderProvider(instance,
          () -> app.launcher.ArticleIntentBuilderFactory.newInstance(() -> app.launcher.ArticleScreenFactory.newInstance()));
      app.pages.GraphProviderBinder.bindMapSearchListFilterPageItemBuilderProvider(instance,
          () -> new solrarix.filter.MapSearchListPageBuilder(() -> new solrarix.filter.MapSearchListPage()));
      app.pages.GraphProviderBinder.bindStopEventListPageItemBuilderProvider(instance,
          () -> new stopevent.StopEventListPageItemBuilder(
              () -> new stopevent.StopEventListPageItem(pageManager2Provider.get(), sponsorBannerProviderProvider.get(),
                  topicManagerProvider.get())));
      app.pages.GraphProviderBinder.bindArticleListPageItemBuilderProvider(instance,
          () -> dh.ArticleListBuilderFactory.newInstance(
              () -> dh.ArticleListFragmentFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      // The map search list reads the saved hall plan selection from the key-value store and the
      // topic realm through a supplier.
      app.pages.GraphProviderBinder.bindMapSearchListPageItemBuilderProvider(instance,
          () -> new app.listpages.MapSearchItemProvider(
              () -> new de.elmenex.messeapp.core.legacy.pageitem.list.MapSearchListPageItem(pageManager2Provider.get(),
                  sponsorBannerProviderProvider.get(), appSettingsProvider.get(),
                  new app.solrarix.selection.HallPlanSelectionReader(keyValueStorageProvider.get()), this::realm)));
      app.pages.GraphProviderBinder.bindContentPageItemBuilderProvider(instance,
          () -> new app.content.ContentPageItemBuilder(() -> app.pageitems.ActivityPageItemModule.provideActivityPageItem()));
      // Builds plain page items; no graph objects are needed.
      app.pages.GraphProviderBinder.bindPageItemFactoryProvider(instance, () -> new ui.PageItemFactory(() -> new ui.PageItem()));
      app.pages.GraphProviderBinder.bindFeaturePageItemBuilderProvider(instance,
          () -> new app.feature.FeaturePageItemBuilder(() -> app.pageitems.ActivityPageItemModule.provideActivityPageItem()));
      app.pages.GraphProviderBinder.bindMatchCategoriesListPageItemBuilderProvider(instance,
          () -> new app.category.InterestSelectionListBuilder(
              () -> new app.category.InterestSelectionList(pageManager2Provider.get(), sponsorBannerProviderProvider.get(),
                  userProfileRepositoryProvider.get())));
      app.pages.GraphProviderBinder.bindTicketDetailPageItemBuilderProvider(instance,
          () -> new app.ticket.TicketDetailPageItemBuilder(() -> new app.ticket.TicketDetailPageItem()));
      app.pages.GraphProviderBinder.bindCalendarEntryDetailPageItemBuilderProvider(instance,
          () -> new calendar3.CalendarEntryDetailPageBuilder(
              () -> new calendar3.CalendarEntryDetailPage(userProfileRepositoryProvider.get(),
                  () -> new app.calendar.CalendarEntryDetailFragment())));
      // Constructed with the core PageManager, banners, profiles and the bubbler, then given its
      // permission factory and context provider by injectMatchItemsListPageItem.
      app.pages.GraphProviderBinder.bindMatchItemsListPageItemBuilderProvider(instance,
          () -> new app.listitem.ContactListBuilder(
              () -> injectMatchItemsListPageItem(new app.listitem.MatchItemsListPageItem(pageManagerProvider.get(), sponsorBannerProviderProvider.get(), userProfileRepositoryProvider.get(), pageItemBubblerProvider.get()))));
      app.pages.GraphProviderBinder.bindCalendarItemListPageItemBuilderProvider(instance,
          () -> calendar2.CalendarListPageBuilder_Factory.newInstance(
              () -> calendar2.CalendarListPage_Factory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindMatchListsPageItemBuilderProvider(instance,
          () -> new app.communication.MatchListsPageItemBuilder(
              () -> new app.communication.MatchListsPageItem(fragmentNavigatorProvider.get(), pageItemBubblerProvider.get(),
                  userProfileRepositoryProvider.get())));
      app.pages.GraphProviderBinder.bindTicketGuardUnlockQRCodeScannerPageItemBuilderProvider(instance,
          () -> app.scanning.TicketGuardPageBuilderFactory.newInstance(() -> app.scanning.QrScannerHomePageFactory.newInstance()));
      app.pages.GraphProviderBinder.bindCameraPageItemBuilderProvider(instance,
          () -> new app.selfie.SelfieCameraBinding(() -> app.pageitems.ActivityPageItemModule.provideActivityPageItem()));
      app.pages.GraphProviderBinder.bindMatchQRCodePageItemBuilderProvider(instance,
          () -> new app.communication.QrCodePageItemBuilder(() -> new app.communication.QrCodePageItem()));
      app.pages.GraphProviderBinder.bindTicketListPageItemBuilderProvider(instance,
          () -> app.tickets.ListItemPresenterFactory.newInstance(
              () -> new app.tickets.TicketListPage(pageManagerProvider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindCategoriesListPageItemBuilderProvider(instance,
          () -> new app.category.CategoriesListPageBuilder(
              () -> app.category.CategoryListFragmentBinder.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindMatchRequestListPageItemBuilderProvider(instance,
          () -> new matchrequest.MatchRequestListPageFactory(() -> new matchrequest.MatchRequestListPage()));
      // The ticket wallet's page is a new fragment per request.
      app.pages.GraphProviderBinder.bindTicketWalletPageItemBuilderProvider(instance,
          () -> app.tickets.ContentPresenterFactory.newInstance(() -> new ralberel.TicketWalletFragment()));
      app.pages.GraphProviderBinder.bindCategoryChipsListPageItemBuilderProvider(instance,
          () -> new app.category.CategoryListPageBuilder(
              () -> new app.category.CategoryListPage(pageManagerProvider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindMeetingListPageItemBuilderProvider(instance,
          () -> new meeting.list.MeetingListPageBuilder(() -> new meeting.list.MeetingListPage()));
      app.pages.GraphProviderBinder.bindTimelinePageItemBuilderProvider(instance,
          () -> timeline.TimelineScreenBuilderFactory.newInstance(
              () -> timeline.TimelineScreenFactory.newInstance(pageManager2Provider.get())));
      app.pages.GraphProviderBinder.bindChannelPageItemBuilderProvider(instance,
          () -> new app.pageitems2.ChannelPageItemBuilder(() -> new app.pageitems2.ChannelPageItem()));
      app.pages.GraphProviderBinder.bindMessageListPageItemBuilderProvider(instance,
          () -> new app.chat2.MessageListPageItemBuilder(
              () -> new chat2.ChatMessageListFragment(pageManager2Provider.get(), sponsorBannerProviderProvider.get(),
                  new fragments.FragmentEventDispatcher())));
      app.pages.GraphProviderBinder.bindTopicConfigDetailsPageItemBuilderProvider(instance,
          () -> new app.product.inject.TopicConfigDetailsBuilder(() -> new app.product.inject.TopicConfigDetailsPage()));
      app.pages.GraphProviderBinder.bindChatPageItemBuilderProvider(instance,
          () -> new app.chat2.ChatPageItemBuilder(() -> new chat2.ChatFragment(new fragments.FragmentFactory())));
      app.pages.GraphProviderBinder.bindMultimediaGalleryPageItemBuilderProvider(instance,
          () -> new multimedia.gallery.MultimediaGalleryPageFactory(() -> new multimedia.gallery.MultimediaGalleryPage()));
      app.pages.GraphProviderBinder.bindProductPageItemFactoryProvider(instance,
          () -> app.product.inject.ProductPageItemFactoryCreator.newInstance(
              () -> new app.product.inject.TopicConfigListPage(pageManagerProvider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindChildCountNavigationPageItemBuilderProvider(instance,
          () -> navigation2.NavigationPageBuilder_Factory.newInstance(
              () -> navigation2.NavigationSectionPage_Factory.newInstance(pageManager2Provider.get())));
      app.pages.GraphProviderBinder.bindLayoutPageBuilderProvider(instance,
          () -> navigation2.LayoutPageBuilder_Factory.newInstance(() -> navigation2.LayoutPage_Factory.newInstance()));
      app.pages.GraphProviderBinder.bindTopicDaySelectionPageItemBuilderProvider(instance,
          () -> new app.routing2.TopicDateSelectionPageBuilder(() -> new app.routing2.TopicDateSelectionPage()));
      app.pages.GraphProviderBinder.bindCommunicationCenterDashboardPageItemBuilderProvider(instance,
          () -> new app.dashboard.StartPageProvider(() -> new app.dashboard.StartPage()));
      app.pages.GraphProviderBinder.bindNetworkingContactListPageItemBuilderProvider(instance,
          () -> new networking.contactlist.ContactListAdapter(() -> new networking.contactlist.ContactListTracking()));
      app.pages.GraphProviderBinder.bindTrademarkDetailPageItemBuilderProvider(instance,
          () -> new app.trademark2.TrademarkPageBuilder(() -> new app.trademark2.TrademarkDetailItem()));
      app.pages.GraphProviderBinder.bindCommunicationCenterPageItemBuilderProvider(instance,
          () -> new app.communication.CommunicationCenterPageFactory(
              () -> new app.communication.CommunicationCenterPage(pageItemBubblerProvider.get(), userProfileRepositoryProvider.get(),
                  pageManager2Provider.get())));
      app.pages.GraphProviderBinder.bindNetworkingParticipantListPageItemBuilderProvider(instance,
          () -> new app.fragment.ParticipantListPageBuilder(() -> new app.fragment.ParticipantListPage()));
      app.pages.GraphProviderBinder.bindTrademarksListPageItemBuilderProvider(instance,
          () -> app.trademark3.TrademarkListPageItemBuilderFactory.provideBuilder(
              () -> app.trademark3.TrademarkListPageItemFactory.provideTrademarkListPageItem(pageManager2Provider.get(),
                  sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindConversationListPageItemBuilderProvider(instance,
          () -> new app.chat2.ConversationListPageItemBuilder(
              () -> new chat2.ConversationListFragment(new fragments.BundleFragmentFactory())));
      app.pages.GraphProviderBinder.bindNewsItemDetailPageItemBuilderProvider(instance,
          () -> new news.NewsItemBuilder(() -> new news.NewsDetailItem()));
      app.pages.GraphProviderBinder.bindTwitterPageItemBuilderProvider(instance,
          () -> app.pageitems.TwitterBuilderModule.provideTwitterBuilder(
              () -> app.pageitems.TwitterPageItemModule.provideTwitterPageItem()));
      // Each request makes a new BrandingCustomEntityList, offered through Optional.of as the
      // branded list, so its title sort and first-letter sections apply to custom entity lists.
      app.pages.GraphProviderBinder.bindCustomEntitiesListPageItemBuilderProvider(instance,
          () -> app.entitylist.CustomEntityListBuilderFactory.create(
              () -> app.di2.CustomEntityListProvider.provide(Optional.of(new BrandingCustomEntityList()))));
      app.pages.GraphProviderBinder.bindNewsItemStoriesPageItemBuilderProvider(instance,
          () -> new detail.page.NewsListPageItemBuilder(() -> new detail.page.NewsListPageItem(fragmentNavigatorProvider.get())));
      app.pages.GraphProviderBinder.bindUpdateDataPageItemBuilderProvider(instance,
          () -> app.pages.DataUpdateScreenProviderFactory.newInstance(
              () -> app.pages.DataUpdateScreenFactory.newInstance(pageManager2Provider.get())));
      app.pages.GraphProviderBinder.bindDaysListForEventDatesPageItemBuilderProvider(instance,
          () -> app.catalog4.DayListBuilderFactory.create(
              () -> app.catalog4.DayListFactory.create(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindNewsItemStoryPageItemBuilderProvider(instance,
          () -> new detail.page.NewsItemPageItemBuilder(() -> new detail.page.NewsItemPageItem()));
      app.pages.GraphProviderBinder.bindUserConsentPageItemBuilderProvider(instance,
          () -> new app.consent2.UserConsentPageBuilder(
              () -> new app.consent2.UserConsentPage(fragmentNavigatorProvider.get(), new fragments.UserConsentFragmentBridge())));
      app.pages.GraphProviderBinder.bindDaysListForEventsPageItemBuilderProvider(instance,
          () -> app.eventlist.DayEventListBuilderFactory.create(
              () -> app.eventlist.DayEventListPageFactory.create(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindNewsItemsListPageItemBuilderProvider(instance,
          () -> news2.NewsListBuilderFactory.newInstance(
              () -> news2.NewsListFactory.newInstance(pageManager2Provider.get(), sponsorBannerProviderProvider.get())));
      app.pages.GraphProviderBinder.bindUserProfileDetailPageItemBuilderProvider(instance,
          () -> new userprofile.UserProfileDetailPageItemFactory(() -> new userprofile.UserProfileDetailPageItem()));
      app.pages.GraphProviderBinder.bindDebugMenuPageItemBuilderProvider(instance,
          () -> new de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuNavItemProvider(
              () -> new de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuNavItem()));
      app.pages.GraphProviderBinder.bindNotesListPageItemBuilderProvider(instance,
          () -> app.list.ListPresenterFactory.newInstance(
              () -> new app.list.NoteListPage(pageManager2Provider.get(), sponsorBannerProviderProvider.get(),
                  favoriteManagerProvider.get())));
      app.pages.GraphProviderBinder.bindVideoPageItemBuilderProvider(instance,
          () -> new video.VideoPageItemBuilder(() -> new video.VideoPageItem()));
      app.pages.GraphProviderBinder.bindDemoProductDetailPageItemBuilderProvider(instance,
          () -> new pelnenex.DemoProductPageBuilder(() -> new pelnenex.DemoProductDetailPage()));
      app.pages.GraphProviderBinder.bindNotificationListPageBuilderProvider(instance,
          () -> new tormetra.NotificationListPageBuilder(() -> new tormetra.NotificationsPage(new fragments.NotificationsFragmentBridge())));
      app.pages.GraphProviderBinder.bindWebViewPageItemBuilderProvider(instance,
          () -> app.pageitems.WebViewPageItemFactoryModule.provideWebViewPageItemFactory(
              () -> app.pageitems.WebViewPageItemModule.provideWebViewPageItem()));
      app.pages.GraphProviderBinder.bindDemoProductHistoryListPageItemBuilderProvider(instance,
          () -> new calrira.DemoProductHistoryPageBuilder(() -> new calrira.DemoProductHistoryPage()));
      app.pages.GraphProviderBinder.bindOptionsPageItemBuilderProvider(instance,
          () -> app.pageitems.OptionsPageItemBuilderModule.provideOptionsPageItemBuilder(
              () -> app.pageitems.OptionsPageItemModule.provideOptionsPageItem()));
      // Returns the instance it was given, so case 40 and attachCorePageManager can use the call
      // as an expression.
      return instance;
    }

    private app.solrarix.provider.HallPlanScreen injectHallPlanScreen(app.solrarix.provider.HallPlanScreen instance) {
      // The three members are set only after the factory has constructed the screen, so the
      // screen's constructor cannot rely on them.
      app.solrarix.provider.HallPlanScreenMembersInjector.injectSession(instance, dynamicConfigProvider.get());
      app.solrarix.provider.HallPlanScreenMembersInjector.injectFeatureGate(instance, debugModeStore());
      app.solrarix.provider.HallPlanScreenMembersInjector.injectAppSettings(instance, appSettingsProvider.get());
      return instance;
    }

    private app.listitem.MatchItemsListPageItem injectMatchItemsListPageItem(app.listitem.MatchItemsListPageItem instance) {
      // A new permission tracker factory is made for each list page; the context provider is the
      // activity tracker singleton.
      instance.setPermissionHelperFactory(getPermissionManagerFactory());
      instance.setContextProvider(activityTrackerProvider.get());
      return instance;
    }

    // ---- scoped bindings, built once by SwitchingProvider ----

    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Selects the case of get(); the number carries no meaning beyond that.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // A short alias for the component in the long cases below.
        SingletonCImpl c = singletonCImpl;
        // An unknown id fails with AssertionError carrying the id, so a field given a wrong id
        // breaks on its first get, not when the component is built.
        switch (id) {
          case 0: // ActivityRouting, NavigationTargets
            return (T) new ActivityRouter();
          case 1: // AppStatus, MutableAppStatus
            // The app state gets a new version code parser of its own.
            return (T) new AppState(new VersionCodeParser());
          case 2:
            // The tracker holds the application context; the many ActivityTracker getters below
            // all return this one instance.
            return (T) new ActivityTracker(c.context());
          case 3: // PreferenceStore2
            // The app preference store wrapped as key-value storage; the team invitation manager
            // of case 34 and many settings readers share this one object.
            return (T) new KeyValueStorageImpl(new AppPreferenceStore(c.context()));
          case 4: // the branded settings; AppSettingsModule has no core fallback
            // BrandingAppSettings reads string resources in its field initializers, so building it
            // once here reads them once for the process.
            return (T) OptionalEventProvider.provide(Optional.<AppSettings>of(new BrandingAppSettings(c.context())));
          case 5:
            return (T) new TopicManager();
          case 6:
            // Needs the tracker and the router; asking for them here builds them first if they do
            // not exist yet.
            return (T) new NotificationHelper(c.activityTrackerProvider.get(), c.activityRouterProvider.get());
          case 7:
            return (T) ObjectMapperProvider.provide();
          case 8:
            // Built from its own okHttpClientBuilder() call, so builders handed out later do not
            // change this client.
            return (T) ConnectionFromBuilderProvider.provide(c.okHttpClientBuilder());
          case 9: {
            // The realm, download task, update transaction and webservices are passed as method
            // references, so each update asks for new ones instead of holding them from
            // construction.
            UpdateController instance = app.update.UpdateServiceFactory.newInstance(c.activityTrackerProvider.get(), c::realm,
                c.topicManagerProvider.get(), c::webserviceDownloadTask, c::updateTransaction, c::jsonWebservice,
                c::jsonS3Webservice, c::xmlWebservice, c.keyValueStorageProvider.get());
            // These setters run only after newInstance returns, so the controller's construction
            // cannot use any of the five members.
            UpdateServiceInjector.injectSettings(instance, c.activityRouterProvider.get());
            // The hall plan data manager is handed as a method reference, resolving the case 28
            // singleton only when first used.
            UpdateServiceInjector.injectDispatcher(instance, c.gMHallPlanDataManagerProvider::get);
            UpdateServiceInjector.injectScheduler(instance, c::geoFenceAvailabilityChecker);
            UpdateServiceInjector.injectRetryPolicy(instance, c::geoFenceStarter);
            // The template update trigger gets a new template updater and shares the singleton
            // coroutine scope.
            UpdateServiceInjector.injectNetworkMonitor(instance,
                new app.notifications3.NotificationTemplateUpdateTrigger(c.updateNotificationTemplates(), c.coroutineScopeProvider.get()));
            return (T) instance;
          }
          case 10:
            return (T) SettingsModule.provideSettings();
          case 11:
            // DoubleCheck.lazy defers case 100 until the config provider first needs the
            // availability checker, then caches that one checker; building it needs the
            // participations source of case 14.
            return (T) new DynamicConfigProvider(new FileLocator(), c.objectMapperProvider.get(),
                DoubleCheck.lazy(new SwitchingProvider<GeoFenceAvailabilityChecker>(c, 100)));
          case 12:
            // The realm is a supplier; the state resetter and its template store are built over
            // the same key-value store.
            return (T) new UserProfileRepository(c::realm, c.objectMapperProvider.get(),
                new NotificationStateResetter(c.keyValueStorageProvider.get(),
                    new UsedNotificationTemplateStore(c.keyValueStorageProvider.get())));
          case 13: {
            // Read once when the repository is built and captured by the URL suppliers, while each
            // supplier recomputes topic() on every call.
            String backendUrl = c.getBackendUrl();
            return (T) new MatchRepository(c.retrofitBuilder(), c.userProfileRepositoryProvider.get(),
                OptionalInterestsProvider.provide(Optional.<InterestsProvider>empty(), new EmptyInterestsProvider()),
                new ProfileInterestsProvider(c.userProfileRepositoryProvider.get()),
                () -> null /* no movement profile: the tree has no movement tracking */, c.appSettingsProvider.get(),
                c::okHttpClientBuilder,
                () -> AppDeviceUrlProvider.provide(backendUrl, c.appSettingsProvider.get()),
                () -> StringProvider.provide(backendUrl, c.topic()),
                () -> FeuserEventDateInterestUrlProvider.provide(backendUrl, c.topic()),
                // the user pool is the series of topics' (its key, AppSettings.subtitleText, is the
                // one String the modules derive from the settings)
                () -> app.di2.StringConcatProvider.provide(backendUrl, app.di2.RealmKeyProvider.provide(c.appSettingsProvider.get())),
                () -> QrCodeUrlProvider.provide(backendUrl, c.topic()),
                () -> TopicTicketUrlProvider.provide(backendUrl, c.topic()),
                () -> EventDatesUrlProvider.provide(backendUrl, c.topic()),
                () -> UserEventDateAccessUrlProvider.provide(backendUrl, c.topic()),
                () -> TopicFeuserQuestionUrlProvider.provide(backendUrl, c.topic()),
                () -> RestrictedContentUrlProvider.provide(backendUrl, c.topic()));
          }
          case 14: // the brand's geofencing manager: the device's geofencing engine (stubs/geofencing)
            return (T) ObservableParticipationsProvider.provide(Optional.of(new geofencing.engine.DeviceGeofencing(c.context())), new NoOpGeoFenceManager());
          case 15: {
            // One JSON deserializer shared by the geofence mapper and the template geofence-id
            // mapper below.
            app.json.JsonDeserializer json = app.di2.ExecutorProvider.provide(new app.json.GsonJsonDeserializer(app.di2.GsonProvider.provide()));
            // The local notification service combines the geofence API, a realm repository, the
            // geofence mapper and the template mapper; the empty Optionals supply no branded
            // mappers.
            return (T) new app.geofence.notification2.LocalNotificationServiceImpl(
                c.geoFenceApiService(),
                new geofence.repository.LocalNotificationRepositoryImpl(c::realm, c.coroutineDispatcher()),
                new solrarix.mapper.LocalGeofenceMapper(app.di2.SelectorMapperProvider.provide(Optional.empty(), new solrarix.mapper.JsonSelectorMapper(json))),
                new solrarix.mapper.RemoteToLocalNotificationTemplateMapper(
                    app.di2.HallPlanMapperModule.Companion.provideBrandedSelector(Optional.empty(), new solrarix.mapper.NotificationTemplateGeofenceIdsMapper(json))));
          }
          case 16:
            // The chain receives the component's relevanceRepository field directly, the same
            // object the relevance use case writes to, along with new filter chains and a new
            // sender.
            return (T) new app.notifications3.NotificationChain(c.chainedOutboundCheck(), c.outboundFilterChain(),
                c.relevanceRepository, new notificationchannel.NotificationChannelFactory(c.topicManagerProvider.get()),
                c.sendNotification(), c.geoFenceRelevanceUseCase(), c.updateNotificationTemplates(), c.appSettingsProvider.get(),
                c.conversionUseCase(), c.stateMachineLogService(), c.dateGenerator());
          case 17: {
            // One repository instance serves both the geofence and the geofence-event use cases,
            // so they read and write the same source.
            geofence.repository.GeoFenceRepositoryImpl geofences = c.geofenceRepository();
            // The controller's participations source is the case 14 singleton and its notification
            // chain the case 16 singleton; building it builds both if needed.
            return (T) new geofence.presentation.GeoFencingController(c.observableParticipationsProvider.get(),
                c.notificationChainProvider.get(), c.debugModeStore(), new app.notifications3.GeoFencesUseCase(geofences),
                new app.notifications3.GeoFenceEventUseCase(geofences), c.coroutineScopeProvider.get(), c.coroutineDispatcher(),
                new geofence.presentation.ReportConversionWorkerHandler(c.application(), c.appSettingsProvider.get()),
                new geofence.mapping.GeoFenceEventMapper(new geofence.mapping.GeoFenceMapper()));
          }
          case 18:
            // The empty Optional supplies no branded page manager; the provider receives the core
            // one from case 40, which is built first if needed.
            return (T) PageManagerProvider.provide(Optional.empty(), c.pageManagerProvider.get());
          case 19:
            // The drawer item repository reads the branded strings and the topic realm through a
            // supplier.
            return (T) DrawerItemSourceProvider.provide(Optional.empty(), new DrawerItemRepository(c.brandedStringProvider(), c::realm));
          case 20:
            return (T) new IconProvider(c.activityTrackerProvider.get());
          case 21:
            // Needs the drawer item source, icons, PageManager2 and the router, each built on
            // demand before this manager.
            return (T) app.drawer.DrawerMenuProvider_Factory.newInstance(c.activityTrackerProvider.get(), c.drawerItemSourceProvider.get(),
                c.iconProviderProvider.get(), c.pageManager2Provider.get(), c.debugModeStore(), c.activityRouterProvider.get());
          case 22:
            return (T) new ShareManager(c.activityTrackerProvider.get());
          case 23:
            return (T) new FragmentNavigator(c.activityTrackerProvider.get());
          case 24:
            // Needs only the activity router, which is why injectPageManager may ask for it
            // directly.
            return (T) app.drawer.data.ShortcutUpdaterFactory.create(c.activityRouterProvider.get());
          case 25:
            // Reads PageManager2, which in turn may build the core page manager on first use.
            return (T) new SponsorBannerProvider(c.pageManager2Provider.get());
          case 26: {
            // Computed once, when the manager is built, and captured by the supplier below, so the
            // sync address keeps the topic of that moment.
            String syncUrl = SyncProfileUrlProvider.provide(c.getBackendUrl(), c.topic());
            // ratingRepository() receives favoriteManagerProvider::get instead of the manager,
            // since the manager is still being built here; a direct get would run this case again.
            return (T) new FavoriteManager(c.retrofitBuilder(), () -> syncUrl, c.activityTrackerProvider.get(),
                c.csvExporterProvider.get(), c.shareManagerProvider.get(), c.appSettingsProvider.get(),
                c::realm, c::secondaryRealm, c.userProfileRepositoryProvider.get(), c.ratingRepository());
          }
          case 27: // NotificationLifecycle
            return (T) new InAppUpdateManager(playstore.PlayStore.appUpdateManager(c.context()), c.appSettingsProvider.get(),
                c.activityTrackerProvider.get());
          case 28:
            // The hall plan data manager reads venue data through a supplier of the topic realm.
            return (T) new GMHallPlanDataManager(new app.solrarix.VenueRealm(c::realm));
          case 29:
            // The category loader reads the topic realm through a supplier, so the one loader
            // always reaches the realm anew.
            return (T) new app.content2.CategoryLoader(c::realm);
          case 30: // ApiGateway: Amplify takes its plugins and configuration once a process
            return (T) new app.api2.AmplifyApi(new app.api2.AmplifyGraphQlClient(),
                app.modules.providers.AmplifyConfigurationModule.provideAmplifyConfiguration(c.context()), c.context(),
                c.topicManagerProvider.get(), new app.api2.ResponseValidator(), new app.api2.GsonVariablesSerializerFactory());
          case 31:
            // The log service stores entries in the topic realm through a supplier, maps them with
            // new mappers and honours the debug store.
            return (T) new geofencing.log.StateMachineLogServiceImpl(
                new geofencing.log.StateMachineLogRepositoryImpl(c::realm, c.coroutineDispatcher()),
                new solrarix.mapper.LogEntryToEntityMapper(IdGeneratorProvider.provide()), new solrarix.mapper.LogEntryFromEntityMapper(),
                c.debugModeStore());
          case 32: // no branded dialogs: the core presenter
            return (T) app.di2.MessageDialogsProvider.provide(Optional.empty(), new app.backend.AlertDialogPresenter());
          case 33:
            // The product repository reads the topic realm through a supplier.
            return (T) new app.fetch.ProductRepositoryImpl(c::realm);
          case 34:
            // The invitation repository resolves invitations through a new catalog repository and
            // the topic realm; the manager's preference store is the key-value storage of case 3,
            // where postponed invitation ids are kept.
            return (T) new de.TeamInvitationManager(new jalvevel.data.TeamInvitationRepositoryImpl(c.teamInvitationResourceProvider.get(),
                new jalvevel.data.TeamInvitationContext(c.catalogRepository(), c::realm)), c.userProfileRepositoryProvider.get(),
                c.keyValueStorageProvider.get());
          case 35: // the editions' packages lie on the static content server, under pdfs/<language>/
            return (T) app.magazine.download.MagazineDownloaderModule.provideMagazineDownloader(c.retrofitBuilder(),
                c.okHttpClientProvider.get(), c::staticContentUrl, c.activityTrackerProvider.get());
          case 36:
            // Built once with the topic() of the first request, like the other three resources
            // below.
            return (T) app.demoproduct.di.DemoProductModule.Providers.demoProductResource(c.retrofitBuilder(), c.getBackendUrl(), c.topic());
          case 37:
            return (T) app.demoproduct.di.DemoProductModule.Providers.demoProductSessionResource(c.retrofitBuilder(), c.getBackendUrl(),
                c.topic());
          case 38:
            // The team invitation resource, built once from a new Retrofit builder, the backend
            // address and the topic of the first request.
            return (T) app.jalvevel.TeamInvitationModule.Companion.provideTeamInvitationResource(c.retrofitBuilder(), c.getBackendUrl(), c.topic());
          case 39:
            return (T) app.fetch.FeUserFactory.newInstance(c.retrofitBuilder(), c.getBackendUrl(), c.topic());
          case 40: // one core page manager: the pages it registers are the ones PageManager2 hands out
            return (T) c.injectPageManager(new BrandingPageManager());
          case 41:
            // The bubbler reads PageManager2, so building it may build both page managers first.
            return (T) new app.pages.PageItemBubbler(c.pageManager2Provider.get());
          case 42:
            // One holder shared by the demo product, meeting and calendar view models.
            return (T) new app.result.DualCacheHolder();
          case 43:
            return (T) new CsvExporter(c.activityTrackerProvider.get());
          case 44:
            return (T) new app.topics.TopicRepositoryHub();
          case 45:
            // The migration gets the topic realm as a supplier, so building the user-content
            // configuration does not open the topic realm.
            return (T) new UserContentRealmMigration(c::realm);
          case 100:
            // Reached only through the lazy of case 11, not through any provider field.
            return (T) c.geoFenceAvailabilityChecker();
          case 280: // PositioningController: the device's GPS fixes
            // The controller is fed by a new observable status over GPS fixes and shares the
            // singleton scope and dynamic configuration.
            return (T) new positioning.PositioningController(c.observableStatus(), new location.GeoLocationMapper(),
                c.coroutineScopeProvider.get(), c.coroutineDispatcher(), c.dynamicConfigProvider.get());
          default:
            throw new AssertionError(id);
        }
      }
    }

    app.data.remote.RatingRepository ratingRepository() {
      // The favourites manager is passed as a method reference because case 26 calls this method
      // while that manager is still being built.
      return new lead.LeadRatingRepositoryImpl(
          data.resource.UserClassificationTagProvider.provideUserClassificationTagResource(retrofitBuilder(), getBackendUrl(), topic()),
          this::secondaryRealm, favoriteManagerProvider::get,
          new favorites.ClassificationTagStore(keyValueStorageProvider.get(), objectMapperProvider.get()));
    }

    // ---- Hilt's entry points ----

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set leaves Hilt's default behaviour for fragment contexts in place.
      return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder on each call; each retained component built from it gets its own lifecycle.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new service builder per call, tied only to this singleton component.
      return new ServiceCBuilder(singletonCImpl);
    }

    // ---- ApplicationInjector, CoreApplication's entry points ----

    @Override
    public void injectApplication(BrandingApplication brandingApplication) {
      // BrandingApplication has no members to inject.
    }

    @Override
    public app.res.ActivityRouting getNavigationConfig() {
      // The ActivityRouter singleton, also returned as NavigationTargets by getConfigStore.
      return activityRouterProvider.get();
    }

    @Override
    public NotificationHelper getLifecycleObserver() {
      // The NotificationHelper singleton of case 6, handed out as the lifecycle observer.
      return notificationHelperProvider.get();
    }

    @Override
    public provider.ServiceProvider<app.state.MutableAppStatus> getAppStatusProvider() {
      // A method reference to the scoped provider, so every call of the returned service provider
      // yields the same AppState.
      return appStateProvider::get;
    }

    @Override
    public provider.ServiceProvider<GeoFenceStopper> getSessionManager() {
      // Unscoped: every use of the returned provider builds a new stopper, as do the three
      // providers below.
      return this::geoFenceStopper;
    }

    @Override
    public provider.ServiceProvider<GeoFenceStarter> getSyncProvider() {
      return this::geoFenceStarter;
    }

    @Override
    public provider.ServiceProvider<GeofenceDataTrigger> getTrackingProvider() {
      return this::geofenceDataTrigger;
    }

    @Override
    public provider.ServiceProvider<GeoFenceAvailabilityChecker> getLoginStatusProvider() {
      return this::geoFenceAvailabilityChecker;
    }

    @Override
    public app.res.Action getStorage() {
      // Each call returns a new scheduler; getOnTopicChanged returns yet another.
      return new app.res.NewDataCheckScheduler();
    }

    @Override
    public app.res.Action getOnTopicChanged() {
      return new app.res.NewDataCheckScheduler();
    }

    @Override
    public AppSettings getPreferences2() {
      // This and every settings getter below return the one BrandingAppSettings of case 4.
      return appSettingsProvider.get();
    }

    @Override
    public app.permission2.PermissionTracker.PermissionTrackerFactory getPermissionManagerFactory() {
      // One checker is shared by the status checker, the needs checker, the status builder and the
      // dependencies, and one location checker likewise; PermissionRequirements is built twice,
      // once for the status checker and once for the factory.
      app.permission2.PermissionChecker checker = permissionChecker();
      ForegroundLocationPermissionChecker location = foregroundLocationPermissionChecker();
      return new app.permission2.PermissionTrackerFactoryImpl(checker, new permission2.PermissionStatusChecker(checker, permissionRequirements()),
          new app.permission3.PermissionsNeededChecker(checker, location), permissionRequirements(),
          new permission2.PermissionStatusBuilder(checker, location),
          new app.permission2.PermissionDependencies(checker, activityTrackerProvider.get()), location);
    }

    @Override
    public app.state.AppStatus getAppStatus() {
      // Both this getter and getHttpClient return the AppState singleton typed as AppStatus.
      return appStateProvider.get();
    }

    @Override
    public app.state.AppStatus getHttpClient() {
      return appStateProvider.get();
    }

    // ---- AppServices and AppComponent: settings, topics, screens ----

    @Override
    public AppSettings getAppSettings() {
      return appSettingsProvider.get();
    }

    @Override
    public AppSettings getAppConfig() {
      return appSettingsProvider.get();
    }

    @Override
    public AppSettings getConfig() {
      return appSettingsProvider.get();
    }

    @Override
    public AppSettings config() {
      return appSettingsProvider.get();
    }

    @Override
    public AppSettings getTableAdapter() {
      return appSettingsProvider.get();
    }

    @Override
    public AppSettings getBeaconRegistry() {
      return appSettingsProvider.get();
    }

    @Override
    public AppSettings getSettings() {
      return appSettingsProvider.get();
    }

    @Override
    public app.res.AppSettingsValidator getHallPlan() {
      // A new validator on each call over the singleton settings; getDebugTools builds one too.
      return new app.res.AppSettingsValidator(appSettingsProvider.get());
    }

    @Override
    public TopicManager getTopicManager() {
      // This getter, topicProvider and getMapStore all return the case 5 TopicManager.
      return topicManagerProvider.get();
    }

    @Override
    public TopicManager topicProvider() {
      return topicManagerProvider.get();
    }

    @Override
    public app.topics.TopicRepositoryHub routing() {
      // The topic repository hub singleton; getJsonParser returns it too and getErrorReporter
      // wraps it.
      return topicRepositoryHubProvider.get();
    }

    @Override
    public TopicManager getMapStore() {
      return topicManagerProvider.get();
    }

    @Override
    public VersionCodeParser getVersionParser() {
      // A new parser per call, as is getSecureStore's.
      return new VersionCodeParser();
    }

    @Override
    public VersionCodeParser getSecureStore() {
      return new VersionCodeParser();
    }

    @Override
    public ActivityTracker getActivityTracker() {
      // This and all the ActivityTracker getters that follow return the case 2 singleton.
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getActivityProvider() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getActivityStack() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getActivities() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getActivityHolder() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getContextProvider() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getPreferences() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getCurrentActivityHolder() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker getNavigation() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker appComponent() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker contextHolder() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker contextProvider() {
      return activityTrackerProvider.get();
    }

    @Override
    public ActivityTracker environment() {
      return activityTrackerProvider.get();
    }

    @Override
    public Context getResourceProvider() {
      // Both resource getters return the application context from the module.
      return context();
    }

    @Override
    public Context getResourcesProvider() {
      return context();
    }

    @Override
    public app.runtime.LaunchInfo getLaunchInfo() {
      // A new launch info object on each call.
      return new app.runtime.LaunchInfo();
    }

    @Override
    public app.theme.AppInitializer getAppInitializer() {
      // A new initializer per call over the NotificationHelper singleton.
      return new app.theme.AppInitializer(notificationHelperProvider.get());
    }

    @Override
    public app.theme.ForegroundHandler getForegroundHandler() {
      return new app.theme.ForegroundHandler(pageItemBubblerProvider.get());
    }

    @Override
    public app.theme.DebugTools getDebugTools() {
      // Goes through getHallPlan, so the tools get a new settings validator each time.
      return new app.theme.DebugTools(getHallPlan());
    }

    @Override
    public PageManager2 getStartPageController() {
      // The start page controller is the PageManager2 singleton.
      return pageManager2Provider.get();
    }

    @Override
    public app.content2.CategoryLoader getSecrets() {
      // Returns the case 29 category loader singleton, as do getBadgeManager and the category
      // getters in the content section.
      return categoryLoaderProvider.get();
    }

    @Override
    public app.content2.CategoryLoader getBadgeManager() {
      return categoryLoaderProvider.get();
    }

    @Override
    public NavigationTargets getConfigStore() {
      // The same ActivityRouter, typed as NavigationTargets.
      return activityRouterProvider.get();
    }

    @Override
    public FragmentNavigator getIdentityProvider() {
      // The FragmentNavigator singleton of case 23.
      return fragmentNavigatorProvider.get();
    }

    @Override
    public de.elmenex.messeapp.core.legacy.tools.ActionRouter getActionRouter() {
      // Each of these four getters builds a new action handler through actionRouter().
      return actionRouter();
    }

    @Override
    public de.elmenex.messeapp.core.legacy.tools.ActionRouter getDatabase() {
      return actionRouter();
    }

    @Override
    public de.elmenex.messeapp.core.legacy.tools.ActionRouter actionTracker() {
      return actionRouter();
    }

    @Override
    public de.elmenex.messeapp.core.legacy.tools.ActionRouter getActionHandler() {
      return actionRouter();
    }

    @Override
    public PageManager2 getPageManager() {
      // These four getters return the one PageManager2.
      return pageManager2Provider.get();
    }

    @Override
    public PageManager2 getRepository() {
      return pageManager2Provider.get();
    }

    @Override
    public PageManager2 getRenderer() {
      return pageManager2Provider.get();
    }

    @Override
    public PageManager2 getLinkResolver() {
      return pageManager2Provider.get();
    }

    @Override
    public app.pages.PageItemBubbler getClock() {
      // The PageItemBubbler singleton; getMatchController builds a new controller around it.
      return pageItemBubblerProvider.get();
    }

    @Override
    public de.elmenex.messeapp.core.legacy.match.MatchController getMatchController() {
      return new de.elmenex.messeapp.core.legacy.match.MatchController(pageItemBubblerProvider.get());
    }

    @Override
    public void attachCorePageManager(PageManager corePageManager) {
      // Injects a page manager supplied by the caller with the same page builders; it does not
      // replace the case 40 singleton.
      injectPageManager(corePageManager);
    }

    @Override
    public UpdateController getUpdateController() {
      // This and getAppVersion return the case 9 controller.
      return updateControllerProvider.get();
    }

    @Override
    public UpdateController getAppVersion() {
      return updateControllerProvider.get();
    }

    @Override
    public DownloadTask getDownloadTask() {
      // A new download task per call; getDispatcher builds another.
      return downloadTask();
    }

    @Override
    public DownloadTask getDispatcher() {
      return downloadTask();
    }

    @Override
    public com.google.firebase.analytics.FirebaseAnalytics getFirebaseAnalytics() {
      // Analytics are looked up from the application context on each call.
      return app.di2.FirebaseAnalyticsProvider.provide(context());
    }

    @Override
    public OkHttpClient getSessionStore() {
      // The case 8 OkHttp client singleton.
      return okHttpClientProvider.get();
    }

    @Override
    public app.topics.TopicRepositoryHub getJsonParser() {
      return topicRepositoryHubProvider.get();
    }

    @Override
    public app.topics.RoutePathTask getErrorReporter() {
      // A new task per call over the topic repository hub singleton.
      return new app.topics.RoutePathTask(topicRepositoryHubProvider.get());
    }

    @Override
    public CsvExporter getTools() {
      // The CSV exporter singleton of case 43.
      return csvExporterProvider.get();
    }

    @Override
    public PreferenceStore2 appResources() {
      // The key-value storage of case 3, typed as the preference store.
      return keyValueStorageProvider.get();
    }

    // ---- content, favorites, backend ----

    @Override
    public FavoriteManager getFavoriteManager() {
      // This and the other favourites getters, including getSyncManager, return the case 26
      // manager.
      return favoriteManagerProvider.get();
    }

    @Override
    public FavoriteManager getPageList() {
      return favoriteManagerProvider.get();
    }

    @Override
    public FavoriteManager getMessageQueue() {
      return favoriteManagerProvider.get();
    }

    @Override
    public app.content2.CategoryLoader getCategoryLoader() {
      // Same singleton category loader under its own name.
      return categoryLoaderProvider.get();
    }

    @Override
    public app.content2.CategoryLoader categoryLoader() {
      return categoryLoaderProvider.get();
    }

    @Override
    public app.content2.CategoryLoader getCategoryService() {
      return categoryLoaderProvider.get();
    }

    @Override
    public app.content2.CategoryLoader getConsentManager() {
      return categoryLoaderProvider.get();
    }

    @Override
    public IconProvider getIconProvider() {
      // This and getAuthenticator return the icon provider of case 20.
      return iconProviderProvider.get();
    }

    @Override
    public IconProvider getAuthenticator() {
      return iconProviderProvider.get();
    }

    @Override
    public app.exhibitor3.ExhibitorBadges getPageFlow() {
      // A new badges object on each call; getScheduler delegates here.
      return new app.exhibitor3.ExhibitorBadges(categoryLoaderProvider.get(), pageManager2Provider.get(), context());
    }

    @Override
    public app.exhibitor3.ExhibitorBadges getScheduler() {
      return getPageFlow();
    }

    @Override
    public app.exhibitor3.NewsItemFactory newsItemFactory() {
      // A new factory per call; the three getters below delegate here.
      return new app.exhibitor3.NewsItemFactory(categoryLoaderProvider.get(), pageManager2Provider.get(), appSettingsProvider.get(), context());
    }

    @Override
    public app.exhibitor3.NewsItemFactory createNewsItemFactory() {
      return newsItemFactory();
    }

    @Override
    public app.exhibitor3.NewsItemFactory createNewsFormatter() {
      return newsItemFactory();
    }

    @Override
    public app.exhibitor3.NewsItemFactory getLocationProvider() {
      return newsItemFactory();
    }

    @Override
    public app.exhibitor3.PersonItemFactory getPersonItemFactory() {
      // A new person item factory per call; getLogger delegates here.
      return new app.exhibitor3.PersonItemFactory(categoryLoaderProvider.get(), pageManager2Provider.get(), appSettingsProvider.get());
    }

    @Override
    public app.exhibitor3.PersonItemFactory getLogger() {
      return getPersonItemFactory();
    }

    @Override
    public app.exhibitor3.EventItemFactory createEventFormatter() {
      // A new event item factory per call; the two getters below delegate here.
      return new app.exhibitor3.EventItemFactory(categoryLoaderProvider.get(), pageManager2Provider.get(), context());
    }

    @Override
    public app.exhibitor3.EventItemFactory getPlaybackQueue() {
      return createEventFormatter();
    }

    @Override
    public app.exhibitor3.EventItemFactory getBootstrapper() {
      return createEventFormatter();
    }

    @Override
    public banner.SponsorDefaults getSponsorDefaults() {
      // Returns the field created with the component rather than a new object.
      return sponsorDefaults;
    }

    @Override
    public SponsorBannerProvider getBannerService() {
      // This and the three getters below return the sponsor banner singleton of case 25.
      return sponsorBannerProviderProvider.get();
    }

    @Override
    public SponsorBannerProvider getBannerRegistry() {
      return sponsorBannerProviderProvider.get();
    }

    @Override
    public SponsorBannerProvider getSearchHistory() {
      return sponsorBannerProviderProvider.get();
    }

    @Override
    public SponsorBannerProvider getCacheManager() {
      return sponsorBannerProviderProvider.get();
    }

    @Override
    public DrawerItemSource getContentRepository() {
      // The drawer item source singleton of case 19.
      return drawerItemSourceProvider.get();
    }

    @Override
    public MatchRepository matchRepository() {
      // This and getDatabaseHelper return the case 13 match repository.
      return matchRepositoryProvider.get();
    }

    @Override
    public MatchRepository getDatabaseHelper() {
      return matchRepositoryProvider.get();
    }

    @Override
    public UserProfileRepository getUserProfileRepository() {
      // This getter and the two below return the case 12 profile repository.
      return userProfileRepositoryProvider.get();
    }

    @Override
    public UserProfileRepository userProfileRepository() {
      return userProfileRepositoryProvider.get();
    }

    @Override
    public UserProfileRepository getNotificationManager() {
      return userProfileRepositoryProvider.get();
    }

    @Override
    public FavoriteManager getSyncManager() {
      return favoriteManagerProvider.get();
    }

    @Override
    public app.content.RealmCombo getPushRegistry() {
      // Calls realm() and secondaryRealm() at once rather than deferring: the topic realm first,
      // the user-content realm second.
      return app.di2.RealmPairProvider.provide(realm(), secondaryRealm());
    }

    // ---- Realm ----

    @Override
    public RealmConfiguration getRealmConfiguration() {
      // The getters from here through getRealmProvider return realmConfiguration(), a new object
      // on each call.
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getPrimaryRealmConfiguration() {
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getDefaultRealmConfiguration() {
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getRealmConfig() {
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getContentConfig() {
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getContentRealmConfig() {
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getRealmProvider() {
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getSecondaryRealmConfiguration() {
      // This and the three getters after it return the user-content configuration.
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getSecondaryRealmConfig() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getUserConfig() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getRealmSession() {
      return secondaryRealmConfiguration();
    }

    @Override
    public Realm getRealm() {
      // The realm getters up to getContentRealm return a new realm() each call, except
      // openTopicRealm.
      return realm();
    }

    @Override
    public Realm getRealmFactory() {
      return realm();
    }

    @Override
    public Realm getRealmInstance() {
      return realm();
    }

    @Override
    public Realm openRealm() {
      return realm();
    }

    @Override
    public Realm openRealms() {
      return realm();
    }

    @Override
    public Realm openTopicRealm() {
      // Returns secondaryRealm(), the user-content realm, not the topic realm of realm().
      return secondaryRealm();
    }

    @Override
    public Realm getDefaultRealm() {
      return realm();
    }

    @Override
    public Realm getContentRealm() {
      return realm();
    }

    @Override
    public Realm getSecondaryRealm() {
      // These four return the user-content realm.
      return secondaryRealm();
    }

    @Override
    public Realm getUserRealm() {
      return secondaryRealm();
    }

    @Override
    public Realm getFavoritesRealm() {
      return secondaryRealm();
    }

    @Override
    public Realm userDataRealm() {
      return secondaryRealm();
    }

    // The repositories that keep schedule entries beside their rows read the entries' realm under
    // their own names (config, edition, schedule, details, global, source): ScheduleEntry is in the
    // user-content realm's module only. Articles, halls, exhibitors and the prefetched content are
    // in the topic's realm.

    @Override
    public RealmConfiguration getConfigRealmConfiguration() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getArticleRealmConfiguration() {
      return realmConfiguration();
    }

    @Override
    public RealmConfiguration getEditionRealmConfiguration() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getScheduleRealmConfiguration() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getDetailsRealmConfiguration() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getGlobalRealmConfig() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getSourceRealmConfig() {
      return secondaryRealmConfiguration();
    }

    @Override
    public RealmConfiguration getRealmName() {
      // Returns the topic realm's configuration.
      return realmConfiguration();
    }

    @Override
    public Realm openVenueRealm() {
      // Both the venue and the match realm are the topic realm.
      return realm();
    }

    @Override
    public Realm matchRealm() {
      return realm();
    }

    // ---- member injection of the parsers and workers ----

    @Override
    public void inject(app.navigation.FlexNaviParser parser) {
      // The navigation parser reads through a new JSON webservice and the singleton topic manager.
      app.navigation.FieldSetters.setWebservice(parser, jsonWebservice());
      app.navigation.FieldSetters.setConfig(parser, topicManagerProvider.get());
    }

    @Override
    public void injectNavigationParser(app.navigation.FlexNaviParser navigationParser) {
      // Delegates to the FlexNaviParser overload, chosen by the argument's type.
      inject(navigationParser);
    }

    @Override
    public void inject(app.garteto.TopicSwitcherParser parser) {
      // The topic switcher gets the series-of-topics webservice, so it reads the list of all
      // topics rather than one topic's folder.
      parser.setJsonS3Webservice(seriesOfTopicsWebservice());
      parser.setSettings(topicManagerProvider.get());
    }

    @Override
    public void injectTopicSwitcherParser(app.garteto.TopicSwitcherParser topicSwitcherParser) {
      inject(topicSwitcherParser);
    }

    @Override
    public void inject(app.routing.RoutingUpdater parser) {
      // Each of these content parsers gets a new S3 webservice bound to the topic folder current
      // at injection.
      parser.setJsonS3Webservice(jsonS3Webservice());
    }

    @Override
    public void injectRoutingParser(app.routing.RoutingUpdater routingParser) {
      inject(routingParser);
    }

    @Override
    public void inject(app.promotion.PromotionParser parser) {
      parser.setJsonS3Webservice(jsonS3Webservice());
    }

    @Override
    public void injectPromotionParser(app.promotion.PromotionParser promotionParser) {
      inject(promotionParser);
    }

    @Override
    public void inject(jobOffers.JobOfferParser parser) {
      parser.setJsonS3Webservice(jsonS3Webservice());
    }

    @Override
    public void injectJobOfferParser(jobOffers.JobOfferParser jobOfferParser) {
      inject(jobOfferParser);
    }

    @Override
    public void inject(app.newsupdate.NewsParser parser) {
      parser.setJsonS3Webservice(jsonS3Webservice());
    }

    @Override
    public void injectNewsParser(app.newsupdate.NewsParser newsParser) {
      inject(newsParser);
    }

    @Override
    public void inject(app.newsupdate.NewsSourceParser parser) {
      parser.setJsonS3Webservice(jsonS3Webservice());
      // Besides the webservice, the news source parser gets the provided clock.
      parser.setNativeNewsSource(app.di2.ClockProvider.provide());
    }

    @Override
    public void injectNewsSourcesParser(app.newsupdate.NewsSourceParser newsSourcesParser) {
      inject(newsSourcesParser);
    }

    @Override
    public void inject(app.newsupdate.TwitterNewsParser parser) {
      // The social news parser uses the JSON backend webservice rather than the static content
      // server.
      parser.setJsonWebservice(jsonWebservice());
    }

    @Override
    public void injectTwitterParser(app.newsupdate.TwitterNewsParser twitterParser) {
      inject(twitterParser);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.worker.NewDataCheckWorker worker) {
      // Five members, all from singletons except the new consent gate.
      worker.setConfigProvider(dynamicConfigProvider.get());
      worker.setUpdateManager(updateControllerProvider.get());
      worker.setNotificationManager(notificationHelperProvider.get());
      // The gate combines the settings with the stored opt-in consent read from the key-value
      // store.
      worker.setOptInConsentMissing(new consent.ConsentGate(appSettingsProvider.get(), new OptInConsentReader(keyValueStorageProvider.get())));
      worker.setAppState(appStateProvider.get());
    }

    @Override
    public void injectNewDataCheckWorker(de.elmenex.messeapp.core.legacy.worker.NewDataCheckWorker newDataCheckWorker) {
      inject(newDataCheckWorker);
    }

    // ---- branded bindings that this app does not bind: their modules decide ----

    @Override
    public de.elmenex.messeapp.core.legacy.favorites.SubeventReminderService.NotificationTextProvider getNotificationTextProvider() {
      // The empty Optional supplies no branded reminder text; getReminderService returns whatever
      // this yields.
      return app.di2.OptionalReminderProvider.provide(Optional.empty());
    }

    @Override
    public de.elmenex.messeapp.core.legacy.favorites.SubeventReminderService.NotificationTextProvider getReminderService() {
      return getNotificationTextProvider();
    }

    @Override
    public app.listpages.ListItemLoader getListItemLoader() {
      // No branded list item loader is supplied; getFavoritesRepository returns the same.
      return app.di2.ListItemLoaderProvider.provide(Optional.empty());
    }

    @Override
    public app.listpages.ListItemLoader getFavoritesRepository() {
      return getListItemLoader();
    }

    @Override
    public lookup.ConversationLookup getAuthStore() {
      // The stop-event API uses the backend address and the case 8 client, handed over through
      // Optional.of as the branded lookup.
      return app.di2.ConversationLookupProvider.provide(Optional.of(new stopevent.StopEventApi(getBackendUrl(), getSessionStore())));
    }

    // ---- assisted factories, dialogs, editions and the section blocks' members ----

    @Override
    public app.exhibitor3.EventDateItemFactory.Factory eventDateItemFactoryProvider() {
      // Assisted: showDate comes from the caller and the rest from the graph; each call of the
      // returned factory makes a new item factory.
      return showDate -> new app.exhibitor3.EventDateItemFactory(categoryLoaderProvider.get(), pageManager2Provider.get(), context(),
          showDate);
    }

    @Override
    public app.exhibitor3.EventDateItemFactory.Factory eventDateFormatterFactory() {
      return eventDateItemFactoryProvider();
    }

    @Override
    public app.exhibitor3.EventDateItemFactory.Factory getTrackingManager() {
      return eventDateItemFactoryProvider();
    }

    @Override
    public app.backend.MessageDialogs messageDialogs() {
      // The message dialogs singleton of case 32; getNetworkMonitor returns it too.
      return messageDialogsProvider.get();
    }

    @Override
    public app.backend.MessageDialogs getNetworkMonitor() {
      return messageDialogs();
    }

    @Override
    public app.magazine.download.MagazineDownloader getMagazineDownloader() {
      // The magazine downloader singleton of case 35.
      return magazineDownloaderProvider.get();
    }

    @Override
    public ActivityTracker getImageLoader() {
      return activityTrackerProvider.get();
    }

    @Override
    public Provider<app.result.PlayableChecker> viewModelProvider() {
      // Each get makes a new checker with its own OkHttp builder.
      return () -> new app.result.VideoAvailabilityChecker(okHttpClientBuilder());
    }

    @Override
    public void onBindEmptySection(app.binding.MyScheduleSection myScheduleEmptySection) {
      // Gives the empty schedule section PageManager2 through the value setter.
      app.binding.ValueSetter.setValue(myScheduleEmptySection, pageManager2Provider.get());
    }

    @Override
    public void setActionButtons(app.sections2.DetailPageActionButtonsSection detailPageActionButtonsSection) {
      // Three setters on the section; it gets the core PageManager, not PageManager2.
      detailPageActionButtonsSection.setActivityTracker(activityTrackerProvider.get());
      detailPageActionButtonsSection.setSettings(appSettingsProvider.get());
      detailPageActionButtonsSection.setPageManager(pageManagerProvider.get());
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.ReportConversionWorker worker) {
      // The conversion reporter gets a new API service and conversion repository per worker, plus
      // the template repository and topic manager singletons.
      worker.setReportPotentialConversions(new conversion2.ReportPotentialConversions(geoFenceApiService(), conversionRepository(),
          notificationTemplateRepositoryProvider.get(), topicManagerProvider.get()));
      worker.setDispatcher(coroutineDispatcher());
    }

    @Override
    public void injectReportConversionWorker(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.ReportConversionWorker conversionWorker) {
      inject(conversionWorker);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.CreateNotificationInstanceWorker worker) {
      // The worker creates notification instances through a new sender.
      worker.setCreateNotificationInstance(notificationSender());
    }

    @Override
    public void injectCreateNotificationInstanceWorker(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.CreateNotificationInstanceWorker createNotificationInstanceWorker) {
      inject(createNotificationInstanceWorker);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeoFenceConfigWorker worker) {
      // The config worker refreshes templates through a new updater.
      worker.setUpdateNotificationTemplates(updateNotificationTemplates());
    }

    @Override
    public void injectGeoFenceConfigWorker(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeoFenceConfigWorker geoFenceConfigWorker) {
      inject(geoFenceConfigWorker);
    }

    @Override
    public void injectGeofencesParser(geofences.GeofencesParser geofencesParser) {
      // It has no members to inject.
    }

    /** The AppSync calendar entries, as the calendar screens create, update, delete and list them. */
    app.meeting.calendar.CalendarEntryService calendarEntryService() {
      // Both the repository and the service take the singleton profile repository; the repository
      // also reads the topic and settings for its AppSync calls.
      return new app.meeting.calendar.CalendarEntryServiceImpl(
          new app.appsync.busytime.CalendarEntryRepositoryImpl(apiGatewayProvider.get(), topicManagerProvider.get(),
              appSettingsProvider.get(), userProfileRepositoryProvider.get()),
          userProfileRepositoryProvider.get());
    }

    /** The user's participations, page by page, for the schedule, meeting and networking lists. */
    app.calendar2.CalendarParticipationFetcher calendarParticipationFetcher() {
      return new app.calendar2.GetCalendarEntryParticipationItems(calendarEntryService(),
          new app.schedule.ScheduleFilterReader(keyValueStorageProvider.get()));
    }

    /** The custom entities' rows (the custom-entity list, the global search). */
    @Override
    public Provider<de.elmenex.messeapp.core.legacy.list.cellmanager.BaseListCellManager> getListCellManager() {
      // A constructor reference: every get creates a new cell manager.
      return app.entitylist.CustomEntityCellManager::new;
    }

    // ---- a binding the tree cannot build yet: nothing calls it ----

    @Override
    public String getIdpEnvUrl() {
      return unbound("the identity provider's URL");
    }

    @Override
    public app.binding.MyScheduleItemProvider getItemProvider() {
      // A new provider per call that reads both realms through suppliers and maps entries with new
      // mappers over PageManager2.
      return new app.binding.MyScheduleItemProviderImpl(this::realm, this::secondaryRealm, calendarParticipationFetcher(),
          new app.schedule4.EventDateItemMapper(pageManager2Provider.get()),
          new app.schedule4.CalendarEntryItemMapper(pageManager2Provider.get()));
    }
  }

  /**
   * One component per view model; it keeps the saved-state handle the chat view model needs.
   */
  private static final class ViewModelCImpl extends BaseRequestHolder {
    private final SingletonCImpl singletonCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private final SavedStateHandle savedStateHandle;

    private ViewModelCImpl(SingletonCImpl singletonCImpl, SavedStateHandle savedStateHandle,
        ViewModelLifecycle viewModelLifecycle) {
      this.singletonCImpl = singletonCImpl;
      this.savedStateHandle = savedStateHandle;
    }

    /**
     * The @HiltViewModel classes that Hilt's factory builds: the opt-in consent's view model, the
     * geofence debug menu's, the general debug menu's and the selfie camera's permissions'.
     */
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      // The size argument only presizes the map, so all ten entries still land; each value is a
      // provider, so a view model is built only when Hilt's factory asks for it.
      return dagger.internal.MapBuilder.<Class<?>, Provider<ViewModel>>newMapBuilder(3)
          .put(userconsent.UserConsentViewModel.class, this::userConsentViewModel)
          .put(profile.edit.EditUserProfileInterestsViewModel.class, () -> new profile.edit.EditUserProfileInterestsViewModel(
              new app.legacy.usecase.GetRootInterests(singletonCImpl.activityTrackerProvider.get())))
          .put(app.debug.localnotification.LocalNotificationDebugViewModel.class, this::localNotificationDebugViewModel)
          .put(de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuViewModel.class, this::debugMenuViewModel)
          .put(de.elmenex.messeapp.core.legacy.selfiecam.CameraPermissionViewModel.class,
              () -> new de.elmenex.messeapp.core.legacy.selfiecam.CameraPermissionViewModel(new app.permission.PermissionRequestFactory()))
          .put(conversations.ConversationListViewModel.class, () -> new conversations.ConversationListViewModel(
              new chat.usecase.LoadConversationsUseCase(conversationService()), singletonCImpl.userProfileRepositoryProvider.get()))
          .put(app.chat.ChatViewModel.class, this::chatViewModel)
          .put(app.config2.ShowcaseViewModel.class, () -> new app.config2.ShowcaseViewModel(singletonCImpl.keyValueStorageProvider.get()))
          .put(schedule.content.ScheduleViewModel.class, () -> new schedule.content.ScheduleViewModel(singletonCImpl.pageManager2Provider.get(),
              singletonCImpl.activityTrackerProvider.get(), singletonCImpl.userProfileRepositoryProvider.get()))
          .put(matchrequest.MatchRequestListViewModel.class, () -> new matchrequest.MatchRequestListViewModel(
              singletonCImpl.pageManager2Provider.get(), singletonCImpl.activityTrackerProvider.get()))
          .build();
    }

    /** The chat: conversations and messages through the AppSync API. */
    private app.conversation.ConversationService conversationService() {
      // A new service and repository per call over the singleton API gateway.
      return new app.conversation.ConversationServiceImpl(new app.chat.repository.ConversationRepositoryImpl(singletonCImpl.apiGatewayProvider.get()));
    }

    private ViewModel chatViewModel() {
      // One message service behind the load, subscription and create use cases of this view model.
      app.conversation.MessageService messages = new app.conversation.MessageServiceImpl(
          new app.chat.repository.MessageRepositoryImpl(singletonCImpl.apiGatewayProvider.get(), singletonCImpl.topicManagerProvider.get()));
      // The handle passed is this component's own saved-state handle.
      return new app.chat.ChatViewModel(new chat.usecase.LoadMessagesUseCase(messages), new chat.usecase.MessageSubscriptionUseCase(messages),
          new chat.usecase.CreateMessageUseCase(messages), new chat.usecase.GetConversationUseCase(conversationService()), savedStateHandle,
          singletonCImpl.userProfileRepositoryProvider.get());
    }

    private ViewModel debugMenuViewModel() {
      SingletonCImpl c = singletonCImpl;
      // Debug menu view model over a new debug store and the key-value, settings and page manager
      // singletons.
      return new de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuViewModel(c.context(), c.debugModeStore(),
          c.keyValueStorageProvider.get(), c.appSettingsProvider.get(), c.pageManager2Provider.get());
    }

    private ViewModel localNotificationDebugViewModel() {
      SingletonCImpl c = singletonCImpl;
      // One key-value store shared by the stats provider, the state resetter and its template
      // store, and the view model itself.
      PreferenceStore2 keyValueStorage = c.keyValueStorageProvider.get();
      // Gets a new geofence repository and a new sendNotification() on each creation, but the
      // component's one relevanceRepository.
      return new app.debug.localnotification.LocalNotificationDebugViewModel(c.geofenceRepository(), c.stateMachineLogService(),
          c.relevanceRepository, new app.geofence.notification3.NotificationStatsProvider(c.appSettingsProvider.get(), keyValueStorage),
          new NotificationStateResetter(keyValueStorage, new app.geofence.notification3.UsedNotificationTemplateStore(keyValueStorage)),
          c.notificationTestMode(), keyValueStorage, c.appSettingsProvider.get(),
          new notificationchannel.NotificationChannelFactory(c.topicManagerProvider.get()), c.sendNotification());
    }

    private ViewModel userConsentViewModel() {
      SingletonCImpl c = singletonCImpl;
      // Read once per view model; the URL supplier recomputes topic() on each call.
      String backendUrl = c.getBackendUrl();
      return new userconsent.UserConsentViewModel(new user.consent.UserConsentServiceImpl(new app.consent.UserConsentRepositoryImpl(
          ApiModule.INSTANCE.appDeviceData(),
          app.modules.providers.UserConsentApiModule.provideUserConsentApi(() -> StringProvider.provide(backendUrl, c.topic()),
              c.retrofitBuilder()))));
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Values are assisted factories, not providers; Hilt passes the caller's arguments through
      // them, and the casts name the factory interface that each lambda or constructor reference
      // implements.
      return dagger.internal.MapBuilder.<Class<?>, Object>newMapBuilder(2)
          .put(pelnenex.DemoProductViewModel.class, demoProductViewModelFactory())
          .put(meeting.list.MeetingListViewModel.class, meetingListViewModelFactory())
          .put(de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel.class, editUserProfileViewModelFactory())
          .put(app.meeting.sections.SectionListViewModel.class,
              (app.meeting.sections.SectionListViewModel.Factory) app.meeting.sections.SectionListViewModel::new)
          .put(app.fragment.NetworkingParticipantListViewModel.class, participantListViewModelFactory())
          .put(networking.contactlist.NetworkingContactListViewModel.class, contactListViewModelFactory())
          .put(constants.RequestsSectionViewModel.class, (constants.RequestsSectionViewModel.Factory) block -> {
            // A new item provider per view model, each with its own participation fetcher and
            // networking users.
            SingletonCImpl c = singletonCImpl;
            return new constants.RequestsSectionViewModel(block, new app.requests.RequestsSectionItemProviderImpl(
                c.calendarParticipationFetcher(), c.getNetworkingFeUsers(), new app.schedule4.CalendarEntryItemMapper(c.pageManager2Provider.get()),
                c.userProfileRepositoryProvider.get(), c.pageManager2Provider.get(), c.categoryLoaderProvider.get()), c.pageManager2Provider.get());
          })
          .put(app.config3.PoiFilterViewModel.class,
              (app.config3.PoiFilterViewModel.PoiFilterViewModelFactory) app.config3.PoiFilterViewModel::new)
          .put(app.config3.GmHallPlanViewModel.class, (app.config3.GmHallPlanViewModel.Factory) () -> {
            SingletonCImpl c = singletonCImpl;
            // The hall plan view model gets the singleton positioning controller of case 280 and a
            // new availability checker.
            return new app.config3.GmHallPlanViewModel(c.gMHallPlanDataManagerProvider.get(), c.pageManager2Provider.get(),
                c.appSettingsProvider.get(), c.positioningControllerProvider.get(), c.geoFenceAvailabilityChecker(),
                c.dynamicConfigProvider.get(), c.debugModeStore());
          })
          .put(app.ui2.StartPageViewModel.class, (app.ui2.StartPageViewModel.Factory) appBarConfig -> {
            SingletonCImpl c = singletonCImpl;
            // System::currentTimeMillis supplies the clock; appBarConfig comes from the caller and
            // the action handler is new.
            return new app.ui2.StartPageViewModel(c.appSettingsProvider.get(), c.keyValueStorageProvider.get(), new FeatureGate(),
                new app.notification.ObserveUnreadNotificationCount(c.notificationRepository()), System::currentTimeMillis,
                c.actionRouter(), c.pageManager2Provider.get(), c.debugModeStore(), appBarConfig);
          })
          .put(app.flags.MeetingSectionViewModel.class, (app.flags.MeetingSectionViewModel.Factory) block -> {
            SingletonCImpl c = singletonCImpl;
            // Event dates come from the user-content and topic realms through suppliers; the
            // launcher opens the meeting form.
            return new app.flags.MeetingSectionViewModel(block, c.pageManager2Provider.get(), new app.meeting.MeetingItemProviderImpl(
                new app.catalog3.EventDateServiceImpl(
                    new app.userdata.ContentTypeSourceImpl(new lead.UserContentRepositoryImpl(c::secondaryRealm)),
                    new app.event.filter.EventDateRepositoryImpl(c::realm)),
                c.calendarParticipationFetcher(), new FeatureGate(), c.userProfileRepositoryProvider.get(), c.pageManager2Provider.get()),
                calendarEntryLauncher(), c.activityTrackerProvider.get(), c.dualCacheHolderProvider.get());
          })
          .build();
    }

    /** Opens the meeting form: a new meeting, or the entry given. */
    static calendar.CalendarEntryLauncher calendarEntryLauncher() {
      // Static and stateless: each launch goes straight to the edit activity's start.
      return (context, entry, participantsOnly) ->
          de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryActivity.Companion.start(context, entry, participantsOnly);
    }

    /** The communication centre's participant directory, paged from the backend's users. */
    private app.fragment.NetworkingParticipantListViewModel.Factory participantListViewModelFactory() {
      SingletonCImpl c = singletonCImpl;
      // The paging-source lambda builds a new source, with new networking users, for each filter,
      // query and organization the list asks for.
      return trackingParams -> new app.fragment.NetworkingParticipantListViewModel(trackingParams, c.favoriteManagerProvider.get(),
          (filter, query, organizationId) -> new app.paging.NetworkingItemListPagingSource(filter, query, organizationId, c.getNetworkingFeUsers()),
          c.getPersonItemFactory(), c.categoryLoaderProvider.get(), c::realm);
    }

    /** The communication centre's contacts and their download. */
    private networking.contactlist.NetworkingContactListViewModel.Factory contactListViewModelFactory() {
      SingletonCImpl c = singletonCImpl;
      // The downloader is built only when its supplier is called, and the backend address and
      // topic are read at that time.
      return trackingParams -> new networking.contactlist.NetworkingContactListViewModel(trackingParams, c.favoriteManagerProvider.get(),
          c.getNetworkingFeUsers(), c.getPersonItemFactory(),
          () -> new networking.contactlist.ContactsDownloader(ApiModule.INSTANCE.appDeviceData(), c.userProfileRepositoryProvider.get(),
              c.shareManagerProvider.get(), StringProvider.provide(c.getBackendUrl(), c.topic()), c.context()),
          c.userProfileRepositoryProvider.get(), c.categoryLoaderProvider.get());
    }

    /** The meeting list pages the user's meetings and the favourite event dates through the meeting item source. */
    private meeting.list.MeetingListViewModel.ViewModelFactory meetingListViewModelFactory() {
      SingletonCImpl c = singletonCImpl;
      // Each paging source gets a new meeting item provider; filters and query come from the list.
      return (itemFilters, initialDirectionFilter, directionFilterBarVisible) -> new meeting.list.MeetingListViewModel(
          itemFilters, initialDirectionFilter, directionFilterBarVisible,
          (filters, query) -> new app.paging.MeetingListPagingSource(filters, query, new app.meeting.MeetingItemProviderImpl(
              new app.catalog3.EventDateServiceImpl(
                  new app.userdata.ContentTypeSourceImpl(new lead.UserContentRepositoryImpl(c::secondaryRealm)),
                  new app.event.filter.EventDateRepositoryImpl(c::realm)),
              c.calendarParticipationFetcher(), new FeatureGate(), c.userProfileRepositoryProvider.get(),
              c.pageManager2Provider.get())),
          c.dualCacheHolderProvider.get());
    }

    /** The profile editor's view model, handed the editor's mode and first tab. */
    private de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel.ViewModelFactory editUserProfileViewModelFactory() {
      SingletonCImpl c = singletonCImpl;
      return (showOnlyInterestsAndUserQuestions, displayMode, initialTab) -> {
        // settings, personas and validator are shared by the view model and its pages provider, so
        // both judge the profile the same way.
        AppSettings settings = c.appSettingsProvider.get();
        String backendUrl = c.getBackendUrl();
        app.personas.PersonaListParser personas = new app.personas.PersonaListParser(c.iconProviderProvider.get(), new FileLocator(), settings);
        de.elmenex.messeapp.core.legacy.ui.profile.UserProfileValidator validator =
            new de.elmenex.messeapp.core.legacy.ui.profile.UserProfileValidator(new app.legacy.usecase.RootInterestsQuery(c.activityTrackerProvider.get()));
        return new de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel(personas, settings,
            new profile.interactor.UpdateUserProfileInteractor(c.userProfileRepositoryProvider.get()),
            new app.result.ConsentRepositoryImpl(new app.fetch.ConsentDocumentRepositoryV2Impl(
                app.fetch.ConsentDocumentFactory.newInstance(c.retrofitBuilder(), backendUrl, c.topic()), new app.fetch.FallbackRealmSource())),
            new app.result.ConsentServiceV2Impl(new app.fetch.ConsentRepositoryV2Impl(
                app.fetch.ConsentFactory.newInstance(c.retrofitBuilder(), backendUrl, c.topic()), new app.fetch.ApiMapperContext())),
            new profile.interactor.ResizeProfileImageInteractor(c.activityTrackerProvider.get()),
            new app.device.AppDeviceScheduler(c.activityTrackerProvider.get()), validator, c.userProfileRepositoryProvider.get(),
            c.favoriteManagerProvider.get(), c.activityTrackerProvider.get(),
            new de.elmenex.messeapp.core.legacy.ui.profile.UserProfilePagesProvider(
                new app.profile.edit.EditUserProfileSettingsAccessor(settings), personas, validator),
            showOnlyInterestsAndUserQuestions, displayMode, initialTab);
      };
    }

    /** The assisted @HiltViewModel: the demo product's lending flow, handed its scan result. */
    private pelnenex.DemoProductViewModel.Factory demoProductViewModelFactory() {
      SingletonCImpl c = singletonCImpl;
      return (demoProductFlow, launchProcessForScannedDemoProduct) -> {
        // Read once per view model and used by both consent parts below.
        String backendUrl = c.getBackendUrl();
        // One action handler shared by the QR resolver and the view model.
        de.elmenex.messeapp.core.legacy.tools.ActionRouter actionRouter = c.actionRouter();
        return new pelnenex.DemoProductViewModel(demoProductFlow, launchProcessForScannedDemoProduct, c.demoProductService(),
            new demo.service.DemoProductSessionServiceImpl(c.productSource(), c.exhibitorSource(), c.catalogRepository(),
                c.userProfileRepositoryProvider.get()),
            new app.result.FeUserServiceImpl(c.catalogRepository(), new lead.PersonRepositoryImpl(c::realm)),
            new app.result.ConsentServiceV2Impl(new app.fetch.ConsentRepositoryV2Impl(
                app.fetch.ConsentFactory.newInstance(c.retrofitBuilder(), backendUrl, c.topic()), new app.fetch.ApiMapperContext())),
            new app.result.ConsentRepositoryImpl(new app.fetch.ConsentDocumentRepositoryV2Impl(
                app.fetch.ConsentDocumentFactory.newInstance(c.retrofitBuilder(), backendUrl, c.topic()), new app.fetch.FallbackRealmSource())),
            c.getPermissionManagerFactory(), c.activityTrackerProvider.get(), c.appSettingsProvider.get(), c.dualCacheHolderProvider.get(),
            new app.result.QrCodeActionResolver(new deeplink.DeepLinkResolverImpl(), actionRouter), actionRouter, c.debugModeStore());
      };
    }
  }

  private static final class ServiceCImpl extends BaseServiceHolder {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void inject(DataUpdateService service) {
      // The data update service gets its event-bus registrar, the update controller and one realm
      // of each kind.
      injectDataUpdateService(service);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.gcm.FcmListenerService fcmService) {
      // Registration callbacks go to the AppState singleton; message callbacks get a new event-bus
      // registrar per service.
      messaging.inject.FcmListenerInjector.setRegistrationCallback(fcmService, singletonCImpl.appStateProvider.get());
      messaging.inject.FcmListenerInjector.setMessageCallback(fcmService,
          service -> new app.service.EventBusRegistrar(service, singletonCImpl.activityTrackerProvider.get()));
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceService service) {
      // The geofence service receives the router, the geofencing controller, the topic manager and
      // a clock from the configuration provider.
      de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceServiceFieldInjector.setActivityState(service,
          singletonCImpl.activityRouterProvider.get());
      de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceServiceFieldInjector.setGeoFencingManager(service,
          singletonCImpl.geoFencingControllerProvider.get());
      de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceServiceFieldInjector.setTopicManager(service,
          singletonCImpl.topicManagerProvider.get());
      de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceServiceFieldInjector.setProvideCurrentTime(service,
          ConfigProvider.provide());
    }

    private DataUpdateService injectDataUpdateService(DataUpdateService instance) {
      app.service.ServiceInjector.inject(instance,
          service -> new app.service.EventBusRegistrar(service, singletonCImpl.activityTrackerProvider.get()));
      ServiceFieldInjector.injectUpdateManager(instance, singletonCImpl.updateControllerProvider.get());
      // realm() and secondaryRealm() are called once here, so the service keeps one instance of
      // each rather than a supplier.
      ServiceFieldInjector.injectRealm(instance, singletonCImpl.realm());
      ServiceFieldInjector.injectSecondaryRealm(instance, singletonCImpl.secondaryRealm());
      return instance;
    }
  }

  /**
   * One component per fragment; many of its inject methods only set the base fragment's tracker.
   */
  private static final class FragmentCImpl extends BaseFragmentHolder implements app.ui.ContainerInjector,
      app.fragment2.ViewFragmentInjector,
      app.hilt.fragments.ContentFragmentComponent, app.qrscan.ActivityInjector, app.qrscan.FragmentInjector,
      de.elmenex.messeapp.core.legacy.ui.debug.general.CoreModule, app.debug.pages.FragmentInjector,
      app.debug.pages.FragmentComponentInjector, app.debug.pages.PageFragmentInjector,
      app.debug.pages.DialogFragmentInjector, app.debug.pages.ActivityInjector,
      app.hilt.viewmodel.HiltViewModelFactories.FragmentFactoryEntryPoint, app.notifications.ListFragmentInjector,
      profile.edit.EditProfileBasicInfoInjector, profile.edit.EditUserProfileSocialsInjector, profile.edit.EditUserProfileAttributesInjector,
      profile.edit.EditUserProfileInterestsInjector, profile.edit.EditUserProfileContactInjector, profile.edit.InterestsInjector,
      profile.edit.ProfilePageInjector, app.ui.SettingsInjector, app.hilt.fragments.TicketGuardComponent,
      app.fragment3.BaseInjector, app.ui2.ComponentInjector, app.solrarix.MapReadyListener,
      app.ui.PoiSectionsFragment_GeneratedInjector, app.ui.ListFragmentInjector {
    private final SingletonCImpl singletonCImpl;

    /** The favourites' tabbed page (the start page's menu item Favorites): the base fragment's members are all it takes. */
    @Override
    public void injectFavoritesTabbedFragment(app.ui.FavoritesTabbedFragment fragment) {
      // Sets only the base fragment tracker.
      injectBaseFragmentMembers(fragment);
    }

    /** A POI's sheet on the Google Maps hall plan: its sections' view model. */
    @Override
    public void inject(app.ui.PoiSectionsFragment fragment) {
      SingletonCImpl c = singletonCImpl;
      injectBaseFragmentMembers(fragment);
      // The assisted factory takes the POI and tracking parameters from the fragment and the
      // tracker and settings from the graph.
      fragment.sectionsViewModelFactory = (poi, trackingParams) -> new app.viewmodel2.PoiSectionsViewModel(poi, trackingParams,
          c.activityTrackerProvider.get(), c.appSettingsProvider.get());
    }

    /** The Google Maps hall plan: its data, managers, permissions, positioning and geofencing. */
    @Override
    public void onMapReady(de.elmenex.messeapp.core.legacy.solrarix.googlemaps.HallPlanMapFragment fragment) {
      SingletonCImpl c = singletonCImpl;
      injectBaseFragmentMembers(fragment);
      app.solrarix.FieldInjectors.setHallPlanDataManager(fragment, c.gMHallPlanDataManagerProvider.get());
      // Method references and lambdas as factories: each map gets its own marker, polygon and logo
      // managers.
      app.solrarix.FieldInjectors.setMapMarkerManagerFactory(fragment, app.solrarix.MarkerManager::new);
      app.solrarix.FieldInjectors.setAppSettings(fragment, c.appSettingsProvider.get());
      app.solrarix.FieldInjectors.setTopicManager(fragment, c.topicManagerProvider.get());
      app.solrarix.FieldInjectors.setPreferenceStore(fragment, c.keyValueStorageProvider.get());
      app.solrarix.FieldInjectors.setForegroundLocationPermissionChecker(fragment, c.foregroundLocationPermissionChecker());
      app.solrarix.FieldInjectors.setContext(fragment, c.context());
      app.solrarix.FieldInjectors.setPermissionTrackerFactory(fragment, c.getPermissionManagerFactory());
      app.solrarix.FieldInjectors.setObservableParticipations(fragment, c.observableParticipationsProvider.get());
      app.solrarix.FieldInjectors.setGeofenceDataTrigger(fragment, c.geofenceDataTrigger());
      // DoubleCheck.lazy over an already scoped provider adds no second cache; the controller is
      // built at first use and is the singleton.
      app.solrarix.FieldInjectors.setGeoFencingController(fragment, DoubleCheck.lazy(c.geoFencingControllerProvider));
      app.solrarix.FieldInjectors.setObservableStatus(fragment, c.observableStatus());
      app.solrarix.FieldInjectors.setDebugModeStore(fragment, c.debugModeStore());
      app.solrarix.FieldInjectors.setSessionSettings(fragment, c.appSettingsProvider.get());
      app.solrarix.FieldInjectors.setDynamicConfigProvider(fragment, c.dynamicConfigProvider.get());
      app.solrarix.FieldInjectors.setRotationSensorHelper(fragment, new app.solrarix.RotationSensorHelper(c.appSettingsProvider.get(), c.context()));
      app.solrarix.FieldInjectors.setGeoFenceStarter(fragment, c.geoFenceStarter());
      app.solrarix.FieldInjectors.setMarkerVisibilityLoader(fragment, new app.solrarix.settings.MarkerVisibilityLoader(c.keyValueStorageProvider.get()));
      app.solrarix.FieldInjectors.setGeoFenceAvailabilityChecker(fragment, c.geoFenceAvailabilityChecker());
      app.solrarix.FieldInjectors.setPositioningController(fragment, c.positioningControllerProvider.get());
      app.solrarix.FieldInjectors.setPolygonManagerFactory(fragment, app.solrarix.PolygonManager::new);
      app.solrarix.FieldInjectors.setStandLogoManagerFactory(fragment, map -> new app.solrarix.StandLogoManager(c.debugModeStore(), map));
    }

    /** The Compose start page: its sections' view model and the page's helpers. */
    @Override
    public void inject(app.ui2.StartPageFragment fragment) {
      SingletonCImpl c = singletonCImpl;
      injectBaseFragmentMembers(fragment);
      fragment.appSettings = c.appSettingsProvider.get();
      fragment.permissionHelperFactory = c.getPermissionManagerFactory();
      // The sections factory takes page id, blocks and tracking parameters per call; the realms
      // are read through suppliers.
      fragment.startPageSectionsViewModelFactory = (pageId, sectionBlocks, trackingParams) -> new app.ui2.StartPageSectionsViewModel(
          c.appSettingsProvider.get(), c.activityTrackerProvider.get(), c.calendarParticipationFetcher(),
          new app.schedule4.CalendarEntryItemMapper(c.pageManager2Provider.get()), new app.schedule4.EventDateItemMapper(c.pageManager2Provider.get()),
          new app.result.MeetingServiceImpl(new app.fetch.MeetingRepositoryImpl(
              app.fetch.MeetingFactory.newInstance(c.retrofitBuilder(), c.getBackendUrl(), c.topic()), new app.fetch.DefaultRealmSource())),
          c::realm, c::secondaryRealm, pageId, sectionBlocks, trackingParams);
      fragment.startPageDependency = c.userProfileRepositoryProvider.get();
      AppSettings settings = c.appSettingsProvider.get();
      fragment.profileHelper = new de.elmenex.messeapp.core.legacy.ui.profile.UserProfilePagesProvider(
          new app.profile.edit.EditUserProfileSettingsAccessor(settings),
          new app.personas.PersonaListParser(c.iconProviderProvider.get(), new FileLocator(), settings),
          new de.elmenex.messeapp.core.legacy.ui.profile.UserProfileValidator(
              new app.legacy.usecase.RootInterestsQuery(c.activityTrackerProvider.get())));
      fragment.startGeoFenceServiceOnCondition = c.geoFenceStarter();
      // The ad gate singleton, built from the field initializer, serves as the fragment's shuffle
      // checker.
      fragment.sectionShuffleChecker = c.backgroundAdGateProvider.get();
      // getConfigStore returns the activity router singleton.
      fragment.activityState = c.getConfigStore();
    }

    /** The notification centre's tab pages: their view model, made for the page's tab. */
    @Override
    public void injectList(app.notifications.EntityListFragment fragment) {
      SingletonCImpl c = singletonCImpl;
      // Each tab type gets its own view model with a new notification repository and action
      // handler.
      fragment.viewModelFactory = type -> new app.notifications.NotificationListViewModel(c.notificationRepository(), c.actionRouter(),
          new app.legacy.usecase.FeatureGate(), new app.content2.RelativeTimeFormatter(), type);
    }

    /**
     * The activity component this fragment component was built from.
     */
    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    /** The profile editor's pages: their classes in the tree declare no members to inject. */
    @Override public void inject(profile.edit.EditProfileBasicInfoFragment fragment) {}
    @Override public void inject(profile.edit.EditUserProfileSocialsFragment fragment) {}
    @Override public void inject(profile.edit.EditUserProfileAttributesFragment fragment) {}
    @Override public void inject(profile.edit.EditUserProfileInterestsFragment fragment) {}
    @Override public void inject(profile.edit.EditUserProfileContactFragment fragment) {}
    @Override public void inject(profile.edit.InterestsFragment fragment) {}
    @Override public void inject(profile.edit.ProfilePageFragment fragment) {}

    @Override
    public void inject(app.ui.PrivacySettingsFragment privacySettingsFragment) {
      injectBaseFragmentMembers(privacySettingsFragment);
    }

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity component, so fragments and their activity use the same
      // view-model keys.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /** Hilt's view-model factory for the fragments that ask through app.hilt.viewmodel (the schedule page). */
    @Override
    public app.hilt.viewmodel.HiltViewModelFactories.ViewModelFactoryBuilder getFactoryBuilder() {
      // Uses the activity's keys and a new view-model component builder for each factory.
      return app.hilt.viewmodel.FactoryBuilderModule.provideFactoryBuilder(activityCImpl.getViewModelKeys(),
          activityCImpl.getViewModelComponentBuilder());
    }

    private void injectBaseFragmentMembers(app.ui.BaseFragment instance) {
      // Every fragment injection that needs the base members calls this; it sets only the tracker.
      instance.fragmentTracker = singletonCImpl.activityTrackerProvider.get();
    }

    /** The debug menu and its pages: the base fragment's members are all they take. */
    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuViewPagerFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void inject(app.debug.pages.DebugMenuGeneralFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectFragment(app.debug.pages.DebugMenuBaseFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectActivity(app.debug.pages.DebugMenuAppStateFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    /** The item picker's view models load countries, languages, interests and the event dates' filters. */
    private void injectPickItemMembers(de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemFragment instance) {
      // Tracker and eventDates are made once per injection and shared by every view model the
      // presenter factory creates.
      ActivityTracker tracker = singletonCImpl.activityTrackerProvider.get();
      app.catalog3.EventDateQuery eventDates = new app.catalog3.EventDateServiceImpl(
          new app.userdata.ContentTypeSourceImpl(new lead.UserContentRepositoryImpl(singletonCImpl::secondaryRealm)),
          new app.event.filter.EventDateRepositoryImpl(singletonCImpl::realm));
      // The presenter factory takes type, selection mode, selected ids and provided items per view
      // model.
      de.elmenex.messeapp.core.legacy.ui.itempicker.FragmentFieldSetter.setPresenter(instance,
          (type, isMultiSelect, selectedItemIds, providedItems) -> new de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemListViewModel(
              new app.countries.LoadCountriesInteractor(tracker), new app.countries.LanguagePickerInteractor(tracker),
              new app.countries.InterestsLoader(singletonCImpl::realm),
              new app.countries.LoadEventDateCategoriesInteractor(new app.catalog3.CategoryServiceImpl(
                  new app.event.filter.CategoryRepositoryImpl(singletonCImpl::realm))),
              new app.countries.EventDateLocationsLoader(eventDates, new app.catalog3.LocationServiceImpl(
                  new app.event.filter.RealmLocationRepository(singletonCImpl::realm))),
              new app.countries.LoadEventDateDaysInteractor(eventDates), isMultiSelect, type, selectedItemIds, providedItems));
    }

    /** The navigation's menu pages (menu, favourites menu): share, banners, settings and icons. */
    @Override
    public void inject(app.ui.NavigationPageFragment fragment) {
      // The navigation menu pages get the share, banner, settings and icon singletons.
      injectBaseFragmentMembers(fragment);
      fragment.shareManager = singletonCImpl.shareManagerProvider.get();
      fragment.bannerHandler = singletonCImpl.sponsorBannerProviderProvider.get();
      fragment.settings = singletonCImpl.appSettingsProvider.get();
      fragment.svgIconProvider = singletonCImpl.iconProviderProvider.get();
    }

    /** The tabbed global search: the dynamic configuration's search settings. */
    @Override
    public void injectViewFragment(app.fragment2.ViewBoundFragment fragment) {
      injectBaseFragmentMembers(fragment);
      // The dynamic configuration singleton supplies the search settings.
      fragment.configProvider = singletonCImpl.dynamicConfigProvider.get();
    }

    /** The detail pages (exhibitor, product, brand, promotion, job offer, session ...) and their view model's delegates. */
    @Override
    public void injectFragment(detailpage.DetailPageFragment fragment) {
      // Sets the shared detail-page members only.
      injectDetailPageFragmentMembers(fragment);
    }

    @Override
    public void inject(organization.detail.OrganizationDetailPageFragment fragment) {
      injectDetailPageFragmentMembers(fragment);
      // After the detail-page members, a factory for the organization view model keyed by
      // organization id.
      organization.detail.FragmentFieldInjector.setManager(fragment,
          organizationId -> new organization.detail.OrganizationDetailPageViewModel(organizationId,
              singletonCImpl.activityTrackerProvider.get()));
    }

    @Override
    public void inject(app.person2.PersonDetailPageFragment fragment) {
      injectDetailPageFragmentMembers(fragment);
      SingletonCImpl c = singletonCImpl;
      // Each person view model gets a new delegate registry and a new level service.
      app.person2.FragmentFieldSetter.setField(fragment, (personId, personClass) -> new app.person2.MergedPersonDetailPageViewModel(
          personId, personClass, c.activityTrackerProvider.get(), new FeatureGate(), detailPageDelegateRegistry(), tormeTorLevelService()));
    }

    private void injectDetailPageFragmentMembers(detailpage.DetailPageFragment fragment) {
      SingletonCImpl c = singletonCImpl;
      injectBaseFragmentMembers(fragment);
      // Each view model gets a new delegate registry; the entity class and id come from the
      // fragment.
      detailpage.FragmentFieldInjector.injectViewModelFactory(fragment, (entityClass, entityId) -> new detailpage.DetailPageViewModel<>(
          entityClass, entityId, detailPageDelegateRegistry(), c.activityTrackerProvider.get(),
          app.calendar3.CalendarEventReaderFactory.newInstance(c.activityTrackerProvider.get()), c.favoriteManagerProvider.get(),
          c.pageManager2Provider.get(), c.getPermissionManagerFactory(), c.appSettingsProvider.get(), c.permissionChecker()));
      detailpage.FragmentFieldInjector.injectShareManager(fragment, c.shareManagerProvider.get());
      detailpage.FragmentFieldInjector.injectBannerHandler(fragment, c.sponsorBannerProviderProvider.get());
      detailpage.FragmentFieldInjector.injectPermissionHelperFactory(fragment, c.getPermissionManagerFactory());
      detailpage.FragmentFieldInjector.injectAnalytics(fragment, c.appSettingsProvider.get());
    }

    /** The page-not-available page (an item id that is not in the store): BaseFragment's members. */
    @Override
    public void inject(app.ui.LayoutFragment layoutFragment) {
      injectBaseFragmentMembers(layoutFragment);
    }

    /** Each entity class's delegate, made when a page of that class is asked for. */
    private app.legacy.detailpage.DetailPageDelegateRegistry detailPageDelegateRegistry() {
      SingletonCImpl c = singletonCImpl;
      // Values read once per registry and captured by the delegate suppliers, which build a new
      // delegate on each request.
      ActivityTracker tracker = c.activityTrackerProvider.get();
      AppSettings settings = c.appSettingsProvider.get();
      app.content2.CategoryLoader categories = c.categoryLoaderProvider.get();
      remotefile.RemoteFileMapper files = new remotefile.RemoteFileMapper();
      multimedia.MultimediaItemMapper media = new multimedia.MultimediaItemMapper();
      calendar.CalendarEntryLauncher meetings = (context, entry, participantsOnly) ->
          unbound("CalendarEntryLauncher (no implementation in the tree)");
      // Each argument is a supplier, so no delegate is constructed until the registry asks for
      // one.
      return new app.legacy.detailpage.DetailPageDelegateRegistry(
          () -> new organization.detail.OrganizationDetailPageDelegate(tracker, settings, categories),
          () -> new app.trademark2.TrademarkDetailSections(files, tracker, settings, categories, media),
          () -> new productdetail.ProductDetailPageDelegate(files, tracker, settings, categories, media, c.demoProductService(),
              new demo.service.DemoProductSessionServiceImpl(c.productSource(), c.exhibitorSource(), c.catalogRepository(),
                  c.userProfileRepositoryProvider.get()), c.dualCacheHolderProvider.get()),
          () -> new eventdate.EventDateDetailPage(files, media, tracker, settings, c.pageManager2Provider.get(), categories),
          () -> new app.event.EventDetailPageConfigurator(tracker, settings, categories),
          () -> new app.person2.PersonRealmLoader(tracker, settings, c.pageManager2Provider.get(), c.userProfileRepositoryProvider.get(),
              categories, tormeTorLevelService(), meetings),
          () -> new app.person2.PersonLoader(tracker, settings, c.pageManager2Provider.get(), c.userProfileRepositoryProvider.get(),
              categories, tormeTorLevelService(), meetings),
          () -> new news.NewsDetailPage(files, tracker, settings, categories, media),
          () -> new app.galsanex.JobOfferPresenter(files, tracker, settings, categories, media),
          () -> new promotion.PromotionDetailContent(tracker, settings, media, files),
          () -> new app.ticket.TicketDetailDelegate(tracker, settings),
          () -> new userprofile.UserProfileDetailDataSource(tracker, settings, c.userProfileRepositoryProvider.get()),
          () -> new pelnenex.DemoProductDetailPageDelegate(c.demoProductService(), c.dualCacheHolderProvider.get(), settings));
    }

    /** The ticket wallet (its list is a page item of its own). */
    @Override
    public void injectContentFragment(app.hilt.fragments.ContentFragment fragment) {
      // The ticket wallet fragment needs only the tracker.
      injectBaseFragmentMembers(fragment);
    }

    /** The QR scanner page, which resolves what it reads into actions. */
    @Override
    public void inject(app.qrscan.QrScanResultFragment fragment) {
      injectQrScannerMembers(fragment);
      // One action handler shared by the tools field and the QR resolver.
      de.elmenex.messeapp.core.legacy.tools.ActionRouter actionRouter = singletonCImpl.actionRouter();
      app.qrscan.ActivityFieldInjector.injectTools(fragment, actionRouter);
      app.qrscan.ActivityFieldInjector.injectNavigator(fragment,
          new app.result.QrCodeActionResolver(new deeplink.DeepLinkResolverImpl(), actionRouter));
      app.qrscan.ActivityFieldInjector.injectSettings(fragment, new deeplink.DeepLinkResolverImpl());
    }

    /** The ticket guard's code scanner. */
    @Override
    public void inject(app.qrscan.TicketGuardUnlockFragment fragment) {
      injectQrScannerMembers(fragment);
      // The ticket guard scanner gets a new action handler after the scanner members.
      app.qrscan.FragmentFieldInjector.injectTools(fragment, singletonCImpl.actionRouter());
    }

    /** The ticket guard's unlock-method page (scan the code or pick a picture of it). */
    @Override
    public void injectTicketGuardFragment(app.hilt.fragments.TicketGuardFragment fragment) {
      injectBaseFragmentMembers(fragment);
      // The unlock-method page gets a new action handler.
      app.hilt.fragments.FragmentInjector.injectTools(fragment, singletonCImpl.actionRouter());
    }

    private void injectQrScannerMembers(app.qrscan.BaseQrScannerFragment fragment) {
      // Shared by both scanners: tracker, settings as event tracker, level service and permission
      // factory.
      injectBaseFragmentMembers(fragment);
      app.qrscan.BaseFragmentFieldInjector.injectEventTracker(fragment, singletonCImpl.appSettingsProvider.get());
      app.qrscan.BaseFragmentFieldInjector.injectSettingsStore(fragment, tormeTorLevelService());
      app.qrscan.BaseFragmentFieldInjector.injectPresenter(fragment, singletonCImpl.getPermissionManagerFactory());
    }

    /** The lead-scan level of the user's organizations, from the backend's acquired service keys. */
    private tormetor.TormeTorLevelService tormeTorLevelService() {
      SingletonCImpl c = singletonCImpl;
      // Read once; the URL supplier recomputes topic() on each call.
      String backendUrl = c.getBackendUrl();
      return new tormetor.TormeTorLevelServiceImpl(c.userProfileRepositoryProvider.get(),
          new dramebex.AcquiredDrameBexRepositoryImpl(ApiModule.INSTANCE::appDeviceData,
              app.modules.providers.AcquiredDrameBexApiModule.provideAcquiredDrameBexApi(
                  () -> app.di2.DrameBexUrlProvider.provide(backendUrl, c.topic()), c.retrofitBuilder())));
    }

    @Override
    public void injectWebPageFragment(app.ui.WebPageFragment webPageFragment) {
      injectBaseFragmentMembers(webPageFragment);
    }

    @Override
    public void injectPermissionFragment(bluetooth.permission.BasePermissionFragment fragment) {
      // Sets only the permission factory; the base tracker is not set for these fragments.
      fragment.permissionHelperFactory = singletonCImpl.getPermissionManagerFactory();
    }

    @Override
    public void injectFragment(app.fragment.ParticipantListFragment target) {
      injectBaseFragmentMembers(target);
    }

    @Override
    public void injectContactList(networking.contactlist.NetworkingContactListFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    /** The in-app PDF viewer's page: its view model's assisted factory. */
    @Override
    public void injectPdfPageFragment(app.pdfviewer.PdfPageFragment fragment) {
      SingletonCImpl c = singletonCImpl;
      injectBaseFragmentMembers(fragment);
      // Assisted factory: file source, title, internal flag and tracking come from the fragment.
      fragment.viewModelFactory = (fileSource, fileTitle, openInternal, trackingParams) -> new app.pdfviewer.PdfPageViewModel(
          c.activityTrackerProvider.get(), c.okHttpClientProvider.get(), c.shareManagerProvider.get(), fileSource, fileTitle,
          openInternal, trackingParams);
    }

    @Override
    public void injectDetailFragment(app.ui.NewsItemStoryFragment newsItemStoryFragment) {
      injectBaseFragmentMembers(newsItemStoryFragment);
      // A new action handler for the story's links.
      app.ui.ToolsFieldInjector.injectField(newsItemStoryFragment, singletonCImpl.actionRouter());
    }

    /** The web hall plan reads the branded settings. */
    @Override
    public void inject(app.solrarix.provider.HallPlanFragment fragment) {
      injectBaseFragmentMembers(fragment);
      // The web hall plan reads the branded settings.
      app.solrarix.provider.HallPlanFragmentMembersInjector.injectAppSettings(fragment, singletonCImpl.appSettingsProvider.get());
    }

    /** The route planner's day selection (its classes declare no members beyond BaseFragment's). */
    @Override
    public void injectGeneratedDatePicker(app.routing3.GeneratedDatePicker fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectTabsFragment(app.routing2.TabsFragment tabsFragment) {
      // Its classes in the tree declare no members to inject.
    }

    @Override
    public void injectDialogFragment(app.debug.pages.DebugPagesFragment debugPagesFragment) {
      injectBaseFragmentMembers(debugPagesFragment);
    }

    /** The permission sheet's pages (its pager of permission items). */
    @Override
    public void inject(app.fragment3.PermissionHandlingFragment fragment) {
      injectBaseFragmentMembers(fragment);
      // The permission page gets the permission factory and a new item factory.
      app.fragment3.BaseFieldInjectors.setCallback(fragment, singletonCImpl.getPermissionManagerFactory());
      app.fragment3.BaseFieldInjectors.setSettings(fragment, new permission2.PermissionItemFactory());
    }

    /** The permission sheet (the selfie camera's, the start page's, the scanners'). */
    @Override
    public void inject(app.fragment3.PermissionCoordinatorFragment fragment) {
      // The sheet does not receive the base fragment tracker.
      app.fragment3.SheetFieldInjectors.setHelper(fragment, singletonCImpl.actionRouter());
      app.fragment3.SheetFieldInjectors.setNavigator(fragment, singletonCImpl.dynamicConfigProvider.get());
      app.fragment3.SheetFieldInjectors.setListener(fragment, singletonCImpl.getPermissionManagerFactory());
    }

    @Override
    public void injectImageFragment(app.ui.ImageFragment instance) {
      injectBaseFragmentMembers(instance);
    }

    /** The calendar entry's view model updates its participation and deletes it through the AppSync calendar service. */
    @Override
    public void injectCalendarEntryDetailFragment(app.calendar.CalendarEntryDetailFragment fragment) {
      injectBaseFragmentMembers(fragment);
      fragment.userProfileHelper = singletonCImpl.userProfileRepositoryProvider.get();
      // One calendar service shared by the updater and the deleter of every view model the factory
      // makes.
      app.meeting.calendar.CalendarEntryService service = singletonCImpl.calendarEntryService();
      fragment.viewModelFactory = participation -> new app.calendar.CalendarEntryDetailViewModel(participation,
          singletonCImpl.appSettingsProvider.get(),
          new app.meeting.calendar2.CalendarEntryParticipationUpdater(service, singletonCImpl.dualCacheHolderProvider.get()),
          new app.meeting.calendar2.DeleteCalendarEntry2(service, singletonCImpl.dualCacheHolderProvider.get()),
          singletonCImpl.userProfileRepositoryProvider.get(), singletonCImpl.activityTrackerProvider.get());
    }

    private void injectMatchListsMembers(matchrequest.MatchListsFragment fragment) {
      // Shared by both match list fragments: tracker, settings, share manager and banners.
      injectBaseFragmentMembers(fragment);
      matchrequest.FieldInjector.injectSettings(fragment, singletonCImpl.appSettingsProvider.get());
      matchrequest.FieldInjector.injectShareManager(fragment, singletonCImpl.shareManagerProvider.get());
      matchrequest.FieldInjector.injectBannerHandler(fragment, singletonCImpl.sponsorBannerProviderProvider.get());
    }

    @Override
    public void inject(matchrequest.MatchListsFragment fragment) {
      injectMatchListsMembers(fragment);
    }

    @Override
    public void inject(matchrequest.MainFragment fragment) {
      injectMatchListsMembers(fragment);
    }

    @Override
    public void onViewAttached(matchrequest.AnnotatedFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectFragment(matchrequest.MatchRequestListFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    /** The meeting list's base casts to this name; its view model comes from the Hilt view-model maps. */
    @Override
    public void injectFragment(meeting.list.MeetingListFragment fragment) {
      injectMeetingListFragment(fragment);
    }

    @Override
    public void injectFragment(app.hilt.RequestsListFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectFragment(app.dashboard.CommunicationCenterDashboardFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    /** The communication center keeps its last active tab in the key-value store. */
    @Override
    public void inject(communication.CommunicationCenterFragment fragment) {
      injectBaseFragmentMembers(fragment);
      // One store behind the logger, the page observer, the reader and the writer.
      PreferenceStore2 store = singletonCImpl.keyValueStorageProvider.get();
      communication.InjectionHelper.injectTracker(fragment, singletonCImpl.appSettingsProvider.get());
      communication.InjectionHelper.injectNavigator(fragment, singletonCImpl.sponsorBannerProviderProvider.get());
      communication.InjectionHelper.injectLogger(fragment, store);
      communication.InjectionHelper.injectRepository(fragment, new app.fenronix.page.CommunicationCenterPageObserver(store));
      communication.InjectionHelper.injectViewModel(fragment, new app.fenronix.page.CommunicationCenterPageReader(store));
      communication.InjectionHelper.injectEventBus(fragment, new app.fenronix.page.CommunicationCenterPageWriter(store));
      // The team invitation singleton fills the fragment's settings slot.
      communication.InjectionHelper.injectSettings(fragment, singletonCImpl.teamInvitationManagerProvider.get());
    }

    /** The edit page's view models: the entry being edited (saved through the calendar service) and its sections. */
    @Override
    public void injectEditFragment(de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryFragment fragment) {
      injectBaseFragmentMembers(fragment);
      // One service shared by the create and update use cases of each edit view model.
      app.meeting.calendar.CalendarEntryService service = singletonCImpl.calendarEntryService();
      de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditFragmentFieldSetter.setService(fragment,
          singletonCImpl.userProfileRepositoryProvider.get());
      de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditFragmentFieldSetter.setCallback(fragment,
          params -> new de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryViewModel(
              singletonCImpl.userProfileRepositoryProvider.get(),
              new app.meeting.calendar2.CreateCalendarEntry2(service, singletonCImpl.dualCacheHolderProvider.get()),
              new app.meeting.calendar2.UpdateCalendarEntry2(service, singletonCImpl.dualCacheHolderProvider.get()),
              new app.meeting.calendar2.GetUserBusyTimes(new app.meeting.calendar.UserBusyTimesServiceImpl(
                  new app.appsync.busytime.UserBusyTimesRepositoryImpl(singletonCImpl.apiGatewayProvider.get()))),
              singletonCImpl.activityTrackerProvider.get(),
              new app.schedule.ScheduleFilterWriter(singletonCImpl.keyValueStorageProvider.get()),
              new app.schedule.ScheduleFilterReader(singletonCImpl.keyValueStorageProvider.get()), params));
      de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditFragmentFieldSetter.setFactory(fragment,
          params -> new de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntrySectionsViewModel(
              singletonCImpl.userProfileRepositoryProvider.get(), singletonCImpl.activityTrackerProvider.get(), params));
    }

    @Override
    public void injectChatFragment(app.chat.ChatFragment chatFragment) {
      // Its classes in the tree declare no members to inject.
    }

    @Override
    public void injectVideoFragment(video.VideoFragment videoFragment) {
      // Read once per injection and shared by both access interactors of every video view model.
      UserProfileRepository users = singletonCImpl.userProfileRepositoryProvider.get();
      videoFragment.setAppSettings(singletonCImpl.appSettingsProvider.get());
      videoFragment.setTopicManager(singletonCImpl.topicManagerProvider.get());
      videoFragment.setViewModelFactory((videoUrl, accessProvider) -> new video.VideoPageViewModel(
          new app.accessprovider.EventDateCheckAccessInteractor(users), new app.accessprovider.EventDateRequestAccessInteractor(users),
          videoUrl, accessProvider));
    }

    @Override
    public void injectInterestsFragment(profile.edit.InterestsFragment interestsFragment) {
      // Its classes in the tree declare no members to inject.
    }

    @Override
    public void injectEditInterestsFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.EditInterestsFragment editInterestsFragment) {
      injectBaseFragmentMembers(editInterestsFragment);
    }

    @Override
    public void injectEditRootInterestsFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.EditRootInterestsFragment editRootInterestsFragment) {
      injectBaseFragmentMembers(editRootInterestsFragment);
    }

    @Override
    public void injectOnboardingStartFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingStartFragment onboardingStartFragment) {
      injectBaseFragmentMembers(onboardingStartFragment);
    }

    @Override
    public void injectOnboardingInterestsFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingInterestsFragment onboardingInterestsFragment) {
      injectBaseFragmentMembers(onboardingInterestsFragment);
    }

    @Override
    public void injectOnboardingDataScreenFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingDataScreenFragment onboardingDataScreenFragment) {
      injectBaseFragmentMembers(onboardingDataScreenFragment);
    }

    @Override
    public void injectOnboardingOrganizationFavoritesFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingOrganizationFavoritesFragment onboardingOrganizationFavoritesFragment) {
      injectBaseFragmentMembers(onboardingOrganizationFavoritesFragment);
    }

    @Override
    public void injectOnboardingPersonaFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingPersonaFragment onboardingPersonaFragment) {
      injectBaseFragmentMembers(onboardingPersonaFragment);
      onboardingPersonaFragment.setSettings(singletonCImpl.appSettingsProvider.get());
    }

    @Override
    public void injectOnboardingRootInterestsFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingRootInterestsFragment onboardingRootInterestsFragment) {
      injectBaseFragmentMembers(onboardingRootInterestsFragment);
    }

    @Override
    public void injectRouting(app.routing3.RoutingRouteFragment fragment) {
      // Its classes in the tree declare no members to inject.
    }

    @Override
    public void injectGate(app.routing3.GeneratedGateFragment fragment) {
      // Its classes in the tree declare no members to inject.
    }

    @Override
    public void injectGatePickerFragment(app.routing3.GatePickerFragment gatePickerFragment) {
      injectBaseFragmentMembers(gatePickerFragment);
    }

    @Override
    public void injectHallPlanFragment(app.ui.HallPlanFragment instance) {
      injectBaseFragmentMembers(instance);
      app.ui.HallPlanFieldInjector.injectActivityProvider(instance, singletonCImpl.activityTrackerProvider.get());
      app.ui.HallPlanFieldInjector.injectFeatureFlags(instance, singletonCImpl.appSettingsProvider.get());
      app.ui.HallPlanFieldInjector.injectTrackingHelper(instance, singletonCImpl.shareManagerProvider.get());
      app.ui.HallPlanFieldInjector.injectContentRepository(instance, singletonCImpl.sponsorBannerProviderProvider.get());
    }

    @Override
    public void injectHallPlanOptionsFragment(app.solrarix.options.HallPlanOptionsFragment hallPlanOptionsFragment) {
      // The options fragment gets only the key-value store.
      app.solrarix.options.InjectionHelper.setHelper(hallPlanOptionsFragment, singletonCImpl.keyValueStorageProvider.get());
    }

    @Override
    public void inject(app.editions.EditionsGridFragment fragment) {
      // The editions grid gets PageManager2 and the magazine downloader singleton.
      app.editions.EditionsFragmentSetters.setSource(fragment, singletonCImpl.pageManager2Provider.get());
      app.editions.EditionsFragmentSetters.setConfig(fragment, singletonCImpl.magazineDownloaderProvider.get());
      // the editions' covers and packages lie on the static content server, as the downloader's
      app.editions.EditionsFragmentSetters.setText(fragment, singletonCImpl.staticContentUrl());
    }

    @Override
    public void inject(app.editions.EditionsFragment fragment) {
      // The cast selects the EditionsGridFragment overload; without it the call would resolve to
      // this very method and recurse until the stack overflows.
      inject((app.editions.EditionsGridFragment) fragment);
    }

    /** A magazine article: its share text starts with the static content server's address, as the editions' packages. */
    @Override
    public void onFragmentGenerated(app.editions.GeneratedArticleFragment fragment) {
      // The article share text uses the static content address and the share manager.
      app.editions.ArticleFragmentInjector.injectBaseUrl(fragment, singletonCImpl.staticContentUrl());
      app.editions.ArticleFragmentInjector.injectTracker(fragment, singletonCImpl.shareManagerProvider.get());
    }

    /** The full-screen gallery injects nothing. */
    @Override
    public void inject(multimedia.gallery.MultimediaGalleryFragment fragment) {
    }

    @Override
    public void injectItemPickerFragment(de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemFragment pickItemFragment) {
      // Both item-picker entry points inject the same members.
      injectPickItemMembers(pickItemFragment);
    }

    @Override
    public void injectPickItemFragment(de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemFragment pickItemFragment) {
      injectPickItemMembers(pickItemFragment);
    }

    @Override
    public void injectLocationPicker(de.elmenex.messeapp.core.legacy.ui.locationpicker.LocationPickerFragment2 fragment) {
      // The argument resolves to the LocationPickerFragment overload of injectFragment.
      injectFragment(fragment);
    }

    @Override
    public void injectFragment(de.elmenex.messeapp.core.legacy.ui.locationpicker.LocationPickerFragment fragment) {
      // Only the picker's view-model factory is set.
      de.elmenex.messeapp.core.legacy.ui.locationpicker.FragmentFieldSetter.setPickerCallback(fragment,
          selectedLocation -> new de.elmenex.messeapp.core.legacy.ui.locationpicker.PickLocationListViewModel(
              new app.locations.LoadLocationsInteractor(singletonCImpl.activityTrackerProvider.get()), selectedLocation));
    }

    @Override
    public void injectEditUserProfileFragment(de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileFragment fragment) {
      injectBaseFragmentMembers(fragment);
      de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileFragmentSetters.setFragmentHelper(fragment,
          singletonCImpl.appSettingsProvider.get());
    }

    @Override
    public void injectLoadingEditUserProfileFragment(de.elmenex.messeapp.core.legacy.ui.profile.LoadingEditUserProfileFragment fragment) {
      injectBaseFragmentMembers(fragment);
      de.elmenex.messeapp.core.legacy.ui.profile.LoadingEditUserProfileFragmentSetters.setLoadingController(fragment,
          new app.profile.edit.EditUserProfileSettingsAccessor(singletonCImpl.appSettingsProvider.get()));
      de.elmenex.messeapp.core.legacy.ui.profile.LoadingEditUserProfileFragmentSetters.setLoadingHelper(fragment,
          singletonCImpl.userProfileRepositoryProvider.get());
    }

    @Override
    public void injectAccountActivationInfo(de.elmenex.messeapp.core.legacy.fragments.user.AccountActivationInfoFragment fragment) {
      injectBaseFragmentMembers(fragment);
      app.account.nav.AccountActivationInfoModule.injectPresenter(fragment, singletonCImpl.appSettingsProvider.get());
    }

    @Override
    public void injectAccountEmailActivation(de.elmenex.messeapp.core.legacy.fragments.user.AccountEmailActivationFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectAccountToken(de.elmenex.messeapp.core.legacy.fragments.user.AccountTokenFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    /** The geofence debug pages: their view model comes from the activity; nothing else is injected. */
    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.ComposeViewFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugInboundFilterFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugFilterLogFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceListFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceEventsFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugTemplateListFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.ui.debug.localnotification.pages.DebugGeofenceDetailsFragment fragment) {
      injectBaseFragmentMembers(fragment);
    }

    @Override
    public void injectPage(app.debug.pages.DebugTestModeFragment debugTestModeFragment) {
      injectBaseFragmentMembers(debugTestModeFragment);
    }

    @Override
    public void injectUserPickerFragment2(de.elmenex.messeapp.core.legacy.ui.userpicker.UserPickerFragment2 fragment) {
      // Resolves to the UserPickerFragment overload below.
      injectUserPickerFragment(fragment);
    }

    @Override
    public void injectUserPickerFragment(de.elmenex.messeapp.core.legacy.ui.userpicker.UserPickerFragment userPickerFragment) {
      // The user picker gets the profile repository and a factory taking selected users and a
      // limit.
      de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserFragmentSetters.setFragmentHelper(userPickerFragment,
          singletonCImpl.userProfileRepositoryProvider.get());
      de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserFragmentSetters.setUserFilter(userPickerFragment,
          (selectedUsers, limit) -> new de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserListViewModel(
              new app.userpicker.LoadUsersInteractor(), selectedUsers, limit));
    }

    @Override
    public void injectMessageListFragment(chat.messages.MessageListFragment messageListFragment) {
      // Only the profile repository is set.
      messageListFragment.setUserProfileHelper(singletonCImpl.userProfileRepositoryProvider.get());
    }

    @Override
    public void injectConversationListFragment(conversations.ConversationListFragment conversationListFragment) {
      conversationListFragment.setUserProfileHelper(singletonCImpl.userProfileRepositoryProvider.get());
      conversationListFragment.setPageManager(singletonCImpl.pageManager2Provider.get());
    }

    @Override
    public void injectMeetingListFragment(meeting.list.MeetingListFragment meetingListFragment) {
      injectBaseFragmentMembers(meetingListFragment);
    }

    @Override
    public void injectScheduleFragment(schedule.content.ScheduleFragment scheduleFragment) {
      // Its classes in the tree declare no members to inject.
    }

    @Override
    public void injectTimelineFragment(timeline.TimelineFragment timelineFragment) {
      injectBaseFragmentMembers(timelineFragment);
    }
  }

  private static final class ActivityCImpl extends BrandingBaseActivity {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // A new view-model component builder per call, paired with this activity's keys.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Twenty-one classes, each with a factory in exactly one of the view-model component's two
      // maps; the keys and the two maps list the same classes.
      return dagger.internal.MapBuilder.<Class<?>, Boolean>newMapBuilder(5)
          .put(userconsent.UserConsentViewModel.class, Boolean.TRUE)
          .put(app.debug.localnotification.LocalNotificationDebugViewModel.class, Boolean.TRUE)
          .put(meeting.list.MeetingListViewModel.class, Boolean.TRUE)
          .put(de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileViewModel.class, Boolean.TRUE)
          .put(profile.edit.EditUserProfileInterestsViewModel.class, Boolean.TRUE)
          .put(de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuViewModel.class, Boolean.TRUE)
          .put(pelnenex.DemoProductViewModel.class, Boolean.TRUE)
          .put(de.elmenex.messeapp.core.legacy.selfiecam.CameraPermissionViewModel.class, Boolean.TRUE)
          .put(app.meeting.sections.SectionListViewModel.class, Boolean.TRUE)
          .put(conversations.ConversationListViewModel.class, Boolean.TRUE)
          .put(app.chat.ChatViewModel.class, Boolean.TRUE)
          .put(app.config2.ShowcaseViewModel.class, Boolean.TRUE)
          .put(schedule.content.ScheduleViewModel.class, Boolean.TRUE)
          .put(matchrequest.MatchRequestListViewModel.class, Boolean.TRUE)
          .put(app.fragment.NetworkingParticipantListViewModel.class, Boolean.TRUE)
          .put(networking.contactlist.NetworkingContactListViewModel.class, Boolean.TRUE)
          .put(constants.RequestsSectionViewModel.class, Boolean.TRUE)
          .put(app.flags.MeetingSectionViewModel.class, Boolean.TRUE)
          .put(app.ui2.StartPageViewModel.class, Boolean.TRUE)
          .put(app.config3.PoiFilterViewModel.class, Boolean.TRUE)
          .put(app.config3.GmHallPlanViewModel.class, Boolean.TRUE)
          .build();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder per call.
      return new ViewModelCBuilder(singletonCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // A new fragment builder per call, tied to this activity component.
      return new FragmentCBuilder(singletonCImpl, activityCImpl);
    }

    @Override
    public void inject(GarteToActivity_ garteToActivity) {
      // The underscore subclass gets the same members as its base.
      injectGarteToActivity_(garteToActivity);
    }

    @Override
    public void inject(GarteToActivity garteToActivity) {
      injectGarteToActivity(garteToActivity);
    }

    @Override
    public void inject(LoadingScreenActivity_ loadingScreenActivity) {
      injectBaseActivity(loadingScreenActivity);
    }

    @Override
    public void injectDashboardActivity(BrandingDashboardActivity_ brandingDashboardActivity_) {
      // The branded dashboard takes the core dashboard's members plus a favourites delegate.
      injectBrandingDashboardActivity(brandingDashboardActivity_);
    }

    @Override
    public void injectActivity(DashboardActivity dashboardActivity) {
      injectBrandingDashboardActivity(dashboardActivity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.DashboardActivity dashboardActivity) {
      // The core dashboard, without the branded delegate.
      injectCoreDashboardActivity(dashboardActivity);
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity unused) {
      // Base members first, then the activation members.
      injectBaseActivityMembers(unused);
      injectAccountActivationMembers(unused);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity_ unused) {
      injectBaseActivityMembers(unused);
      injectAccountActivationMembers(unused);
    }

    @Override
    public void injectCoachMark(de.elmenex.messeapp.core.legacy.activities.CoachMarkActivity activity) {
      // It has no members to inject.
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.CoreMainActivity_ coreMainActivity) {
      injectBaseActivityMembers(coreMainActivity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.ExternalIntentActivity unused) {
      injectBaseActivityMembers(unused);
      // The external intent activity gets the router, the scope, a deep-link resolver and a
      // read-marker.
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setNavigator(unused, singletonCImpl.activityRouterProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setConfigStore(unused, singletonCImpl.coroutineScopeProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setAnalytics(unused, new deeplink.DeepLinkResolverImpl());
      // Marks notifications read through a new notification repository.
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setEventBus(unused,
          new app.notification.MarkNotificationAsRead(singletonCImpl.notificationRepository()));
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.FullscreenActivity unused) {
      injectBaseActivityMembers(unused);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.FullscreenActivity_ unused) {
      injectBaseActivityMembers(unused);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivity_ homeAsUpActivity) {
      injectBaseActivityMembers(homeAsUpActivity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.MatchConnectionRequestActivity unused) {
      injectBaseActivityMembers(unused);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.MatchConnectionRequestActivity_ unused) {
      injectBaseActivityMembers(unused);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.MatchInterestsActivity unused) {
      injectBaseActivityMembers(unused);
    }

    @Override
    public void injectMatchInterests(de.elmenex.messeapp.core.legacy.activities.MatchInterestsActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectChild(de.elmenex.messeapp.core.legacy.activities.NavHostActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectNavHost(de.elmenex.messeapp.core.legacy.activities.NavHostActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.DetailBaseActivity_ detailBaseActivity_) {
      injectBaseActivityMembers(detailBaseActivity_);
    }

    @Override
    public void injectFrom(de.elmenex.messeapp.core.legacy.activities.ProfileSettingsActivity activity) {
      injectBaseActivityMembers(activity);
      injectProfileSettingsMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.ProfileSettingsActivity_ profileSettingsActivity) {
      injectBaseActivityMembers(profileSettingsActivity);
      injectProfileSettingsMembers(profileSettingsActivity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.GatePickerActivity gatePickerActivity) {
      injectBaseActivityMembers(gatePickerActivity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.RoutingGatePickerActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.TopicConfigActivity unused) {
      injectBaseActivityMembers(unused);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.FlowBaseActivity_ unused) {
      injectBaseActivityMembers(unused);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.magazine.activity.ArticleActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.magazine.activity.ArticleActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.magazine.activity.EditionDetailActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.magazine.activity.EditionDetailActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectCameraActivity(de.elmenex.messeapp.core.legacy.selfiecam.CameraActivity_ cameraActivity) {
      injectBaseActivityMembers(cameraActivity);
      // The camera gets the settings, a legacy storage checker and the permission factory.
      de.elmenex.messeapp.core.legacy.selfiecam.BaseActivityFieldSetter.injectLegacyComponent(cameraActivity,
          singletonCImpl.appSettingsProvider.get());
      de.elmenex.messeapp.core.legacy.selfiecam.BaseActivityFieldSetter.injectLegacyStorage(cameraActivity,
          new app.permission3.LegacyStorageChecker());
      de.elmenex.messeapp.core.legacy.selfiecam.BaseActivityFieldSetter.injectPermissionHelperFactory(cameraActivity,
          singletonCImpl.getPermissionManagerFactory());
    }

    @Override
    public void injectShareActivity(de.elmenex.messeapp.core.legacy.selfiecam.ShareActivity shareActivity) {
      injectBaseActivityMembers(shareActivity);
      // Share and preview both get the share manager.
      de.elmenex.messeapp.core.legacy.selfiecam.ShareActivityFieldInjector.injectShareService(shareActivity,
          singletonCImpl.shareManagerProvider.get());
    }

    @Override
    public void injectPreviewActivity(de.elmenex.messeapp.core.legacy.selfiecam.PreviewActivity_ previewActivity) {
      injectBaseActivityMembers(previewActivity);
      de.elmenex.messeapp.core.legacy.selfiecam.ShareActivityFieldInjector.injectShareService(previewActivity,
          singletonCImpl.shareManagerProvider.get());
    }

    @Override
    public void injectPickItemActivity(de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemActivity_ pickItemActivity_) {
      injectBaseActivityMembers(pickItemActivity_);
    }

    @Override
    public void injectPickLocationActivity(de.elmenex.messeapp.core.legacy.ui.locationpicker.PickLocationActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectEditUserProfileActivity(de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectEditUserProfileActivity_(de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectPickUserActivity(de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void injectPickUserActivity_(de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserActivity_ activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityActivity activity) {
      injectBaseActivityMembers(activity);
      injectAvailabilityMembers(activity);
    }

    @Override
    public void injectAvailabilityActivity(de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityActivity_ activity) {
      injectBaseActivityMembers(activity);
      injectAvailabilityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryActivity activity) {
      injectBaseActivityMembers(activity);
      // The edit activity gets the profile repository.
      de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditActivityFieldSetter.setService(activity,
          singletonCImpl.userProfileRepositoryProvider.get());
    }

    @Override
    public void injectEditActivity(de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryActivity_ activity) {
      injectBaseActivityMembers(activity);
      de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditActivityFieldSetter.setService(activity,
          singletonCImpl.userProfileRepositoryProvider.get());
    }


    private void injectBaseActivityMembers(BaseActivity instance) {
      // The banner provider is a method reference, so each use builds a new container view
      // factory; the realms are suppliers too.
      ActivityFieldInjector.setBannerProvider(instance, singletonCImpl::containerViewFactory);
      ActivityFieldInjector.setLanguageSettings(instance, singletonCImpl.appStateProvider.get());
      ActivityFieldInjector.setAppContext(instance, singletonCImpl.context());
      ActivityFieldInjector.setTracker(instance, singletonCImpl.activityTrackerProvider.get());
      ActivityFieldInjector.setTabManager(instance, singletonCImpl.drawerMenuProviderProvider.get());
      ActivityFieldInjector.setNavigationState(instance, singletonCImpl.fragmentNavigatorProvider.get());
      ActivityFieldInjector.setPageStore(instance, singletonCImpl.pageManager2Provider.get());
      ActivityFieldInjector.setRealmProvider(instance, singletonCImpl::realm);
      ActivityFieldInjector.setSettings(instance, singletonCImpl.appSettingsProvider.get());
      ActivityFieldInjector.setActivityResultHandler(instance, singletonCImpl.shareManagerProvider.get());
      ActivityFieldInjector.setSecondaryRealmProvider(instance, singletonCImpl::secondaryRealm);
    }

    private void injectAccountActivationMembers(de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity instance) {
      AppSettings settings = singletonCImpl.appSettingsProvider.get();
      // The activation activity gets the profile repository and a new pages provider.
      de.elmenex.messeapp.core.legacy.activities.GroupActivityBinder.setSessionStore(instance,
          singletonCImpl.userProfileRepositoryProvider.get());
      de.elmenex.messeapp.core.legacy.activities.GroupActivityBinder.setProfileFilter(instance,
          new de.elmenex.messeapp.core.legacy.ui.profile.UserProfilePagesProvider(new app.profile.edit.EditUserProfileSettingsAccessor(settings),
              new app.personas.PersonaListParser(singletonCImpl.iconProviderProvider.get(), new FileLocator(), settings),
              new de.elmenex.messeapp.core.legacy.ui.profile.UserProfileValidator(
                  new app.legacy.usecase.RootInterestsQuery(singletonCImpl.activityTrackerProvider.get()))));
    }

    private void injectProfileSettingsMembers(de.elmenex.messeapp.core.legacy.activities.ProfileSettingsActivity instance) {
      // Profile settings members: favourites, profiles, store, permissions, tracker, storage
      // checker and settings.
      de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector2.setNavigator(instance, singletonCImpl.favoriteManagerProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector2.setUiController(instance,
          singletonCImpl.userProfileRepositoryProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector2.setStorage(instance, singletonCImpl.keyValueStorageProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector2.setListener(instance, singletonCImpl.getPermissionManagerFactory());
      de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector2.setTracker(instance, singletonCImpl.activityTrackerProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector2.setSettings(instance, new app.permission3.LegacyStorageChecker());
      de.elmenex.messeapp.core.legacy.activities.ActivityFieldInjector2.setStreamHelper(instance, singletonCImpl.appSettingsProvider.get());
    }

    /** The availability screen's view models read the busy times of the picked users from AppSync. */
    private void injectAvailabilityMembers(
        de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityActivity instance) {
      // Per view model, the busy-time chain is rebuilt over the singleton API gateway; user ids
      // and start date come from the caller.
      de.elmenex.messeapp.core.presentation.appsync.meeting.availability.AvailabilityFieldSetter.setPresenter(instance,
          (userIds, startDate) -> new de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityViewModel(
              new app.meeting.calendar2.GetAllUsersBusyTimes(new app.meeting.calendar2.GetUserBusyTimes(
                  new app.meeting.calendar.UserBusyTimesServiceImpl(
                      new app.appsync.busytime.UserBusyTimesRepositoryImpl(singletonCImpl.apiGatewayProvider.get())))),
              singletonCImpl.dynamicConfigProvider.get(), userIds, startDate));
    }

    private GarteToActivity injectGarteToActivity(GarteToActivity instance) {
      // Base members first, then the activity's own five.
      injectBaseActivityMembers(instance);
      MatchBinder.setSettings(instance, singletonCImpl.topicManagerProvider.get());
      MatchBinder.setEventBus(instance, singletonCImpl.shortcutUpdaterProvider.get());
      MatchBinder.setNavigator(instance, singletonCImpl.activityRouterProvider.get());
      MatchBinder.setPrefs(instance, new OptInConsentReader(singletonCImpl.keyValueStorageProvider.get()));
      MatchBinder.setDebugLog(instance, singletonCImpl.updateControllerProvider.get());
      return instance;
    }

    private GarteToActivity_ injectGarteToActivity_(GarteToActivity_ instance) {
      // Delegates to the base injection.
      injectGarteToActivity(instance);
      return instance;
    }

    private de.elmenex.messeapp.core.legacy.activities.DashboardActivity injectCoreDashboardActivity(
        de.elmenex.messeapp.core.legacy.activities.DashboardActivity instance) {
      // Base members first, then the dashboard's eight.
      injectBaseActivityMembers(instance);
      DashboardFieldInjector.setUpdateController(instance, singletonCImpl.updateControllerProvider.get());
      DashboardFieldInjector.setIconProvider(instance, singletonCImpl.iconProviderProvider.get());
      DashboardFieldInjector.setActionRouter(instance, singletonCImpl.actionRouter());
      DashboardFieldInjector.setSponsorBannerProvider(instance, singletonCImpl.sponsorBannerProviderProvider.get());
      DashboardFieldInjector.setDrawerItemSource(instance, singletonCImpl.drawerItemSourceProvider.get());
      DashboardFieldInjector.setDrawerMenuProvider(instance, singletonCImpl.drawerMenuProviderProvider.get());
      DashboardFieldInjector.setGMHallPlanDataManager(instance, singletonCImpl.gMHallPlanDataManagerProvider.get());
      DashboardFieldInjector.setNotificationLifecycle(instance, singletonCImpl.inAppUpdateManagerProvider.get());
      return instance;
    }

    private DashboardActivity injectBrandingDashboardActivity(DashboardActivity instance) {
      // Core dashboard members first, then the favourites delegate.
      injectCoreDashboardActivity(instance);
      ActivityBinder.bindDelegate(instance, singletonCImpl.favoriteManagerProvider.get());
      return instance;
    }
  }

  /**
   * One retained component per retained activity scope.
   */
  private static final class ActivityRetainedCImpl extends BaseComponentHolder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      // One lifecycle per retained component, cached by DoubleCheck.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(
          ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new activity builder per call.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the one lifecycle of this component.
      return provideActivityRetainedLifecycleProvider.get();
    }
  }
}
