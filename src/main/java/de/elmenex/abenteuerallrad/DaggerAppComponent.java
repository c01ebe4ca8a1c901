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
import app.solrarix.GMSolraRixDataManager;
import app.sponsor2.SponsorBannerProvider;
import app.ui.FragmentNavigator;
import app.update.UpdateController;
import app.update.UpdateServiceInjector;
import app.update.UpdateTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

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
 * naming what is missing; each part's issue adds its bindings here.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder contextHolder(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public AppSingletonComponent build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /** Fails a request for a binding whose class or implementation the tree does not have yet. */
  private static <T> T unbound(String key) {
    throw new IllegalStateException("DaggerAppComponent has no binding for " + key + " yet");
  }

  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ActivityRetainedComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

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
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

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
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityCImpl, fragment);
    }
  }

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
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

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
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // ---- components ----
  private static final class SingletonCImpl extends AppSingletonComponent {
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    private Provider<ActivityRouter> activityRouterProvider;

    private Provider<AppState> appStateProvider;

    private Provider<ActivityTracker> activityTrackerProvider;

    private Provider<KeyValueStorageImpl> keyValueStorageProvider;

    private Provider<AppSettings> appSettingsProvider;

    private Provider<TopicManager> topicManagerProvider;

    private Provider<NotificationHelper> notificationHelperProvider;

    private Provider<ObjectMapper> objectMapperProvider;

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

    private Provider<PageManager2> pageManager2Provider;

    private Provider<DrawerItemSource> drawerItemSourceProvider;

    private Provider<IconProvider> iconProviderProvider;

    private Provider<DrawerMenuProvider> drawerMenuProviderProvider;

    private Provider<ShareManager> shareManagerProvider;

    private Provider<FragmentNavigator> fragmentNavigatorProvider;

    private Provider<ShortcutUpdater> shortcutUpdaterProvider;

    private Provider<SponsorBannerProvider> sponsorBannerProviderProvider;
    private final banner.SponsorDefaults sponsorDefaults = new banner.SponsorDefaults();

    private Provider<FavoriteManager> favoriteManagerProvider;

    private Provider<InAppUpdateManager> inAppUpdateManagerProvider;

    private Provider<GMSolraRixDataManager> gMSolraRixDataManagerProvider;

    private Provider<app.content2.CategoryLoader> categoryLoaderProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize();
    }

    private void initialize() {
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
      this.gMSolraRixDataManagerProvider = DoubleCheck.provider(new SwitchingProvider<GMSolraRixDataManager>(singletonCImpl, 28));
      this.categoryLoaderProvider = DoubleCheck.provider(new SwitchingProvider<app.content2.CategoryLoader>(singletonCImpl, 29));
    }

    // ---- unscoped bindings ----

    Context context() {
      return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    Application application() {
      return ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule);
    }

    @Override
    public String getBackendUrl() {
      return VersionStringProvider.provide();
    }

    String staticContentUrl() {
      return VersionProvider.provide();
    }

    Topic topic() {
      return ProjectionProvider.provide(topicManagerProvider.get());
    }

    /** The topic's content folder on the static content server: base URL, language, topic. */
    String topicContentUrl() {
      return TopicUrlProvider.provide(topic(), LocalizedUrlProvider.provide(staticContentUrl(), appSettingsProvider.get()));
    }

    /** The topic's data realm, in the topic's files folder. */
    RealmConfiguration realmConfiguration() {
      return DefaultRealmConfigProvider.provide(app.injection2.ToolsHolderFactory.newInstance());
    }

    /** The user's own content (favorites, notes, ratings), kept apart from the topic's data. */
    RealmConfiguration secondaryRealmConfiguration() {
      return RealmConfigFromRequestProvider.provide(new UserContentRealmMigration(this::realm));
    }

    Realm realm() {
      return RealmEntityProvider.provide(realmConfiguration());
    }

    Realm secondaryRealm() {
      return RealmEntityAltProvider.provide(secondaryRealmConfiguration());
    }

    ForegroundLocationPermissionChecker foregroundLocationPermissionChecker() {
      return new ForegroundLocationPermissionChecker();
    }

    GeoFenceAvailabilityChecker geoFenceAvailabilityChecker() {
      return new GeoFenceAvailabilityChecker(observableParticipationsProvider.get());
    }

    DebugModeStore debugModeStore() {
      return new DebugModeStore(appSettingsProvider.get(), keyValueStorageProvider.get());
    }

    OkHttpClient.Builder okHttpClientBuilder() {
      return ConnectionBuilderProvider.provide(activityTrackerProvider.get(), app.http.CacheControlInterceptorFactory.newInstance(),
          app.http.ProgressInterceptorFactory.newInstance(), new AuthTokenInterceptor(), new BrandingHeaderInterceptor(context()));
    }

    /** The Jackson retrofit builder of the backend's JSON calls. */
    Retrofit.Builder retrofitBuilder() {
      return RetrofitBuilderProvider.provide(okHttpClientBuilder(), objectMapperProvider.get());
    }

    JsonWebservice jsonWebservice() {
      return JsonWebserviceProvider.provide(retrofitBuilder(), okHttpClientBuilder(),
          new TopicHeaderInterceptor(topicManagerProvider.get()), getBackendUrl());
    }

    XmlWebservice xmlWebservice() {
      return XmlWebserviceProvider.provide(RetrofitBuilderFromClientProvider.provide(okHttpClientProvider.get()),
          okHttpClientBuilder(), new TopicHeaderInterceptor(topicManagerProvider.get()), getBackendUrl());
    }

    JsonS3Webservice jsonS3Webservice() {
      return JsonS3WebserviceProvider.provide(retrofitBuilder(), okHttpClientProvider.get(), topicContentUrl());
    }

    de.elmenex.messeapp.core.legacy.update.json.JsonS3SeriesOfTopicsWebservice seriesOfTopicsWebservice() {
      return app.di2.SeriesOfTopicsWebserviceProvider.provide(retrofitBuilder(), okHttpClientProvider.get(),
          app.di2.SeriesOfTopicsUrlProvider.provide(staticContentUrl(), appSettingsProvider.get()));
    }

    WebserviceDownloadTask webserviceDownloadTask() {
      return app.download.DownloadTaskFactory2.create(ConnectionProvider.provide(app.http.ProgressInterceptorFactory.newInstance()), debugModeStore());
    }

    DownloadTask downloadTask() {
      return app.download.DownloadTaskFactory.create(this::realm, okHttpClientProvider.get(), debugModeStore());
    }

    app.notifications3.UpdateNotificationTemplates updateNotificationTemplates() {
      return new app.notifications3.UpdateNotificationTemplates(notificationTemplateRepositoryProvider.get(),
          keyValueStorageProvider.get(), topicManagerProvider.get());
    }

    @Override
    public app.notification.NotificationStatusSource notificationStatusSource() {
      return unbound("NotificationStatusSource (no implementation in the tree)");
    }

    UpdateTransaction updateTransaction() {
      return new UpdateTransaction(updateControllerProvider.get(), downloadTask(), updateNotificationTemplates(),
          notificationStatusSource(), new FeatureGate(), coroutineScopeProvider.get(), dynamicConfigProvider.get());
    }

    GeoFenceStarter geoFenceStarter() {
      return new GeoFenceStarter(context(), observableParticipationsProvider.get(), foregroundLocationPermissionChecker(),
          updateControllerProvider.get());
    }

    GeoFenceStopper geoFenceStopper() {
      return new GeoFenceStopper(context(), foregroundLocationPermissionChecker());
    }

    GeofenceDataTrigger geofenceDataTrigger() {
      return new GeofenceDataTrigger(foregroundLocationPermissionChecker(), application(), geoFencingControllerProvider.get());
    }

    /** The dispatcher for blocking work (Realm, files, network) that its users do. */
    kotlinx.coroutines.CoroutineDispatcher coroutineDispatcher() {
      return ListModule.provideList();
    }

    DateGenerator dateGenerator() {
      return app.di2.SettingsProvider.provide();
    }

    geofencing.log.StateMachineLogService stateMachineLogService() {
      return unbound("StateMachineLogService (no implementation in the tree)");
    }

    app.geofence.notification3.NotificationTestMode notificationTestMode() {
      return new app.geofence.notification3.NotificationTestMode(keyValueStorageProvider.get());
    }

    geofence.GeoFenceApiService geoFenceApiService() {
      return new geofence.GeoFenceApiService(app.di2.GeofenceApiProvider.provide(getBackendUrl(), retrofitBuilder(), okHttpClientProvider.get()),
          app.di2.LocaleProvider.provide());
    }

    geofence.repository.ConversionRepositoryImpl conversionRepository() {
      return new geofence.repository.ConversionRepositoryImpl(new solrarix.mapper.EntryMapper(), this::secondaryRealm);
    }

    notification3.NotificationSender notificationSender() {
      return new notification3.NotificationSender(notificationTemplateRepositoryProvider.get(), topicManagerProvider.get(),
          userProfileRepositoryProvider.get(), matchRepositoryProvider.get());
    }

    geofence.repository.GeoFenceRepositoryImpl geofenceRepository() {
      return new geofence.repository.GeoFenceRepositoryImpl(this::secondaryRealm, coroutineDispatcher(), IdGeneratorProvider.provide());
    }

    app.notifications3.ChainedOutboundCheck chainedOutboundCheck() {
      return app.di2.ChainedOutboundCheckProvider.provide(Optional.empty(), new app.notifications3.CoreInboundFilterChain(
          appSettingsProvider.get(), keyValueStorageProvider.get(), notificationTestMode(), CalendarProvider.provide(),
          stateMachineLogService(), ConfigProvider.provide()));
    }

    app.notifications3.FenviVioChain2 fenviVioChain() {
      UserProfileRepository users = userProfileRepositoryProvider.get();
      return app.di2.FenviVioChainProvider.provide(Optional.empty(), new app.notifications3.FenviVioChain(
          new app.fenvivio.FenviVio(),
          new app.fenvivio.EmailFenviVio(stateMachineLogService(), users, dateGenerator()),
          new app.fenvivio.CountryFenviVio(users, stateMachineLogService(), dateGenerator()),
          new app.fenvivio.TicketFenviVio(stateMachineLogService(),
              new app.geofence.notification3.StoredStringsProvider(this::realm), dateGenerator()),
          new app.fenvivio.InterestsFenviVio(users, stateMachineLogService(), dateGenerator()),
          new app.fenvivio.QuestionFenviVio(stateMachineLogService(), users, dateGenerator()),
          new app.fenvivio.AllowedTimeFenviVio(stateMachineLogService(), dateGenerator(), notificationTestMode()),
          stateMachineLogService(), keyValueStorageProvider.get(), dateGenerator()));
    }

    app.geofence.notification3.GeoFenceRelevanceUseCase geoFenceRelevanceUseCase() {
      return app.di2.RoutingServiceProvider.provide(Optional.empty(), new app.geofence.notification3.GeoFenceRelevanceCalculator(
          new app.notifications3.LocalNotificationSource(notificationTemplateRepositoryProvider.get()),
          new app.geofence.notification3.RandomComponentCalculator(),
          new app.geofence.notification3.UserComponentCalculator(userProfileRepositoryProvider.get()),
          new geofence.repository.RelevanceRepositoryImpl()));
    }

    conversion2.ConversionUseCase conversionUseCase() {
      return app.di2.ConversionUseCaseProvider.provide(Optional.empty(), new conversion2.CoreAddPossibleConversion(
          conversionRepository()));
    }

    app.notification2.SendNotification sendNotification() {
      return new app.notification2.SendNotification(notificationHelperProvider.get(),
          new app.notification2.NotificationScheduler(keyValueStorageProvider.get(), ConfigProvider.provide(), application(),
              StringSupplierProvider.provide()),
          new app.notification2.SaveNotificationInformation(
              notificationSender(),
              keyValueStorageProvider.get(), CalendarProvider.provide()),
          IdGeneratorProvider.provide(), ApiModule.INSTANCE.appDeviceData());
    }

    app.permission2.PermissionChecker permissionChecker() {
      return new app.permission2.PermissionChecker(new app.device2.BluetoothAvailability(context()),
          new app.device2.NotificationsChecker(context()), permissionRequirements(), new app.permission3.AndroidVersionChecker());
    }

    app.permission3.PermissionRequirements permissionRequirements() {
      return new app.permission3.PermissionRequirements(new app.permission3.LegacyStorageChecker(), foregroundLocationPermissionChecker());
    }

    app.ui3.ContainerViewFactory containerViewFactory() {
      return new FabFactory(new DraggableFabViewFactory(keyValueStorageProvider.get(), pageManager2Provider.get(), context()),
          appSettingsProvider.get(), pageManager2Provider.get(), brandedStringProvider());
    }

    app.res.StringProvider brandedStringProvider() {
      return BrandedModule.BrandedInstanceProvider.provideBrandedInstance(Optional.empty());
    }

    de.elmenex.messeapp.core.legacy.tools.ActionRouter actionRouter() {
      return app.di2.ToolsOptionalProvider.provide(Optional.empty(), new de.elmenex.messeapp.core.legacy.tools.CoreActionHandler(
          pageManager2Provider.get(), userProfileRepositoryProvider.get(),
          unbound("DemoProductAccessManager"), unbound("DemoProductRepository"), unbound("DemoProductService"),
          unbound("JalveVelManager")));
    }

    PageManager pageManager() {
      PageManager instance = new PageManager();
      app.pages.GraphProviderBinder.bindRealmProvider(instance, this::realm);
      app.pages.GraphProviderBinder.bindShortcutManager(instance, shortcutUpdaterProvider.get());
      return instance;
    }

    // ---- scoped bindings, built once by SwitchingProvider ----

    private static final class SwitchingProvider<T> implements dagger.internal.Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        SingletonCImpl c = singletonCImpl;
        switch (id) {
          case 0: // ActivityRouting, NavigationTargets
            return (T) new ActivityRouter();
          case 1: // AppStatus, MutableAppStatus
            return (T) new AppState(new VersionCodeParser());
          case 2:
            return (T) new ActivityTracker(c.context());
          case 3: // PreferenceStore2
            return (T) new KeyValueStorageImpl(new AppPreferenceStore(c.context()));
          case 4: // the branded settings; AppSettingsModule has no core fallback
            return (T) OptionalEventProvider.provide(Optional.<AppSettings>of(new BrandingAppSettings(c.context())));
          case 5:
            return (T) new TopicManager();
          case 6:
            return (T) new NotificationHelper(c.activityTrackerProvider.get(), c.activityRouterProvider.get());
          case 7:
            return (T) ObjectMapperProvider.provide();
          case 8:
            return (T) ConnectionFromBuilderProvider.provide(c.okHttpClientBuilder());
          case 9: {
            UpdateController instance = app.update.UpdateServiceFactory.newInstance(c.activityTrackerProvider.get(), c::realm,
                c.topicManagerProvider.get(), c::webserviceDownloadTask, c::updateTransaction, c::jsonWebservice,
                c::jsonS3Webservice, c::xmlWebservice, c.keyValueStorageProvider.get());
            UpdateServiceInjector.injectSettings(instance, c.activityRouterProvider.get());
            UpdateServiceInjector.injectDispatcher(instance, c.gMSolraRixDataManagerProvider::get);
            UpdateServiceInjector.injectScheduler(instance, c::geoFenceAvailabilityChecker);
            UpdateServiceInjector.injectRetryPolicy(instance, c::geoFenceStarter);
            UpdateServiceInjector.injectNetworkMonitor(instance,
                new app.notifications3.NotificationTemplateUpdateTrigger(c.updateNotificationTemplates(), c.coroutineScopeProvider.get()));
            return (T) instance;
          }
          case 10:
            return (T) SettingsModule.provideSettings();
          case 11:
            return (T) new DynamicConfigProvider(new FileLocator(), c.objectMapperProvider.get(),
                DoubleCheck.lazy(new SwitchingProvider<GeoFenceAvailabilityChecker>(c, 100)));
          case 12:
            return (T) new UserProfileRepository(c::secondaryRealm, c.objectMapperProvider.get(),
                new NotificationStateResetter(c.keyValueStorageProvider.get(),
                    new UsedNotificationTemplateStore(c.keyValueStorageProvider.get())));
          case 13: {
            String backendUrl = c.getBackendUrl();
            return (T) new MatchRepository(c.retrofitBuilder(), c.userProfileRepositoryProvider.get(),
                OptionalInterestsProvider.provide(Optional.<InterestsProvider>empty(), new EmptyInterestsProvider()),
                new ProfileInterestsProvider(c.userProfileRepositoryProvider.get()),
                unbound("MovementProfileIdProvider (no such class in the tree)"), c.appSettingsProvider.get(),
                c::okHttpClientBuilder,
                () -> AppDeviceUrlProvider.provide(backendUrl, c.appSettingsProvider.get()),
                () -> StringProvider.provide(backendUrl, c.topic()),
                () -> FeuserEventDateInterestUrlProvider.provide(backendUrl, c.topic()),
                () -> unbound("the user pool URL (its user pool id has no binding)"),
                () -> QrCodeUrlProvider.provide(backendUrl, c.topic()),
                () -> TopicTicketUrlProvider.provide(backendUrl, c.topic()),
                () -> EventDatesUrlProvider.provide(backendUrl, c.topic()),
                () -> UserEventDateAccessUrlProvider.provide(backendUrl, c.topic()),
                () -> TopicFeuserQuestionUrlProvider.provide(backendUrl, c.topic()),
                () -> RestrictedContentUrlProvider.provide(backendUrl, c.topic()));
          }
          case 14: // geofencing stays off unless a branding binds its manager
            return (T) ObservableParticipationsProvider.provide(Optional.empty(), new NoOpGeoFenceManager());
          case 15: {
            app.json.JsonDeserializer json = app.di2.ExecutorProvider.provide(new app.json.GsonJsonDeserializer(app.di2.GsonProvider.provide()));
            return (T) new app.geofence.notification2.LocalNotificationServiceImpl(
                c.geoFenceApiService(),
                new geofence.repository.LocalNotificationRepositoryImpl(c::secondaryRealm, c.coroutineDispatcher()),
                new solrarix.mapper.LocalGeofenceMapper(app.di2.SelectorMapperProvider.provide(Optional.empty(), new solrarix.mapper.JsonSelectorMapper(json))),
                new solrarix.mapper.RemoteToLocalNotificationTemplateMapper(
                    app.di2.SolrarixMapperModule.Companion.provideBrandedSelector(Optional.empty(), new solrarix.mapper.NotificationTemplateGeofenceIdsMapper(json))));
          }
          case 16:
            return (T) new app.notifications3.NotificationChain(c.chainedOutboundCheck(), c.fenviVioChain(),
                new geofence.repository.RelevanceRepositoryImpl(), new notificationchannel.NotificationChannelFactory(c.topicManagerProvider.get()),
                c.sendNotification(), c.geoFenceRelevanceUseCase(), c.updateNotificationTemplates(), c.appSettingsProvider.get(),
                c.conversionUseCase(), c.stateMachineLogService(), c.dateGenerator());
          case 17: {
            geofence.repository.GeoFenceRepositoryImpl geofences = c.geofenceRepository();
            return (T) new geofence.presentation.GeoFencingController(c.observableParticipationsProvider.get(),
                c.notificationChainProvider.get(), c.debugModeStore(), new app.notifications3.GeoFencesUseCase(geofences),
                new app.notifications3.GeoFenceEventUseCase(geofences), c.coroutineScopeProvider.get(), c.coroutineDispatcher(),
                new geofence.presentation.ReportConversionWorkerHandler(c.application(), c.appSettingsProvider.get()),
                new geofence.mapping.GeoFenceEventMapper(new geofence.mapping.GeoFenceMapper()));
          }
          case 18:
            return (T) PageManagerProvider.provide(Optional.empty(), c.pageManager());
          case 19:
            return (T) DrawerItemSourceProvider.provide(Optional.empty(), new DrawerItemRepository(c.brandedStringProvider(), c::realm));
          case 20:
            return (T) new IconProvider(c.activityTrackerProvider.get());
          case 21:
            return (T) app.drawer.DrawerMenuProvider_Factory.newInstance(c.activityTrackerProvider.get(), c.drawerItemSourceProvider.get(),
                c.iconProviderProvider.get(), c.pageManager2Provider.get(), c.debugModeStore(), c.activityRouterProvider.get());
          case 22:
            return (T) new ShareManager(c.activityTrackerProvider.get());
          case 23:
            return (T) new FragmentNavigator(c.activityTrackerProvider.get());
          case 24:
            return (T) app.drawer.data.ShortcutUpdaterFactory.create(c.activityRouterProvider.get());
          case 25:
            return (T) new SponsorBannerProvider(c.pageManager2Provider.get());
          case 26: {
            String syncUrl = SyncProfileUrlProvider.provide(c.getBackendUrl(), c.topic());
            return (T) new FavoriteManager(c.retrofitBuilder(), () -> syncUrl, c.activityTrackerProvider.get(),
                new CsvExporter(c.activityTrackerProvider.get()), c.shareManagerProvider.get(), c.appSettingsProvider.get(),
                c::realm, c::secondaryRealm, c.userProfileRepositoryProvider.get(), c.ratingRepository());
          }
          case 27: // NotificationLifecycle
            return (T) new InAppUpdateManager(AppUpdateManagerFactory.create(c.context()), c.appSettingsProvider.get(),
                c.activityTrackerProvider.get());
          case 28:
            return (T) new GMSolraRixDataManager(unbound("VenueRealm (no such class in the tree)"));
          case 29:
            return (T) new app.content2.CategoryLoader(c::realm);
          case 100:
            return (T) c.geoFenceAvailabilityChecker();
          default:
            throw new AssertionError(id);
        }
      }
    }

    app.data.remote.RatingRepository ratingRepository() {
      return new lead.LeadRatingRepositoryImpl(
          data.resource.UserClassificationTagProvider.provideUserClassificationTagResource(retrofitBuilder(), getBackendUrl(), topic()),
          this::secondaryRealm, favoriteManagerProvider::get,
          new favorites.ClassificationTagStore(keyValueStorageProvider.get(), objectMapperProvider.get()));
    }

    // ---- Hilt's entry points ----

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    // ---- ApplicationInjector, CoreApplication's entry points ----

    @Override
    public void injectApplication(BrandingApplication brandingApplication) {
      // BrandingApplication has no members to inject.
    }

    @Override
    public app.res.ActivityRouting getNavigationConfig() {
      return activityRouterProvider.get();
    }

    @Override
    public NotificationHelper getLifecycleObserver() {
      return notificationHelperProvider.get();
    }

    @Override
    public provider.ServiceProvider<app.state.MutableAppStatus> getAppStatusProvider() {
      return appStateProvider::get;
    }

    @Override
    public provider.ServiceProvider<GeoFenceStopper> getSessionManager() {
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
      return new app.res.NewDataCheckScheduler();
    }

    @Override
    public AppSettings getPreferences2() {
      return appSettingsProvider.get();
    }

    @Override
    public app.permission2.PermissionTracker.PermissionTrackerFactory getPermissionManagerFactory() {
      app.permission2.PermissionChecker checker = permissionChecker();
      ForegroundLocationPermissionChecker location = foregroundLocationPermissionChecker();
      return new app.permission2.PermissionTrackerFactoryImpl(checker, new permission2.PermissionStatusChecker(checker, permissionRequirements()),
          new app.permission3.PermissionsNeededChecker(checker, location), permissionRequirements(),
          new permission2.PermissionStatusBuilder(checker, location),
          new app.permission2.PermissionDependencies(checker, activityTrackerProvider.get()), location);
    }

    @Override
    public app.state.AppStatus getAppStatus() {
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
    public app.res.AppSettingsValidator getSolraRix() {
      return new app.res.AppSettingsValidator(appSettingsProvider.get());
    }

    @Override
    public TopicManager getTopicManager() {
      return topicManagerProvider.get();
    }

    @Override
    public TopicManager topicProvider() {
      return topicManagerProvider.get();
    }

    @Override
    public app.topics.TopicRepositoryHub routing() {
      return new app.topics.TopicRepositoryHub();
    }

    @Override
    public TopicManager getMapStore() {
      return topicManagerProvider.get();
    }

    @Override
    public VersionCodeParser getVersionParser() {
      return new VersionCodeParser();
    }

    @Override
    public VersionCodeParser getSecureStore() {
      return new VersionCodeParser();
    }

    @Override
    public ActivityTracker getActivityTracker() {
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
      return context();
    }

    @Override
    public Context getResourcesProvider() {
      return context();
    }

    @Override
    public app.runtime.LaunchInfo getLaunchInfo() {
      return new app.runtime.LaunchInfo();
    }

    @Override
    public PageManager2 getStartPageController() {
      return pageManager2Provider.get();
    }

    @Override
    public app.content2.CategoryLoader getSecrets() {
      return categoryLoaderProvider.get();
    }

    @Override
    public NavigationTargets getConfigStore() {
      return activityRouterProvider.get();
    }

    @Override
    public FragmentNavigator getIdentityProvider() {
      return fragmentNavigatorProvider.get();
    }

    @Override
    public de.elmenex.messeapp.core.legacy.tools.ActionRouter getActionRouter() {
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
      return new app.pages.PageItemBubbler(pageManager2Provider.get());
    }

    @Override
    public void attachCorePageManager(PageManager corePageManager) {
      app.pages.GraphProviderBinder.bindRealmProvider(corePageManager, this::realm);
      app.pages.GraphProviderBinder.bindShortcutManager(corePageManager, shortcutUpdaterProvider.get());
    }

    @Override
    public UpdateController getUpdateController() {
      return updateControllerProvider.get();
    }

    @Override
    public UpdateController getAppVersion() {
      return updateControllerProvider.get();
    }

    @Override
    public DownloadTask getDownloadTask() {
      return downloadTask();
    }

    @Override
    public DownloadTask getDispatcher() {
      return downloadTask();
    }

    @Override
    public com.google.firebase.analytics.FirebaseAnalytics getFirebaseAnalytics() {
      return app.di2.FirebaseAnalyticsProvider.provide(context());
    }

    @Override
    public OkHttpClient getSessionStore() {
      return okHttpClientProvider.get();
    }

    @Override
    public app.topics.TopicRepositoryHub getJsonParser() {
      return new app.topics.TopicRepositoryHub();
    }

    @Override
    public app.topics.RoutePathTask getErrorReporter() {
      return new app.topics.RoutePathTask(new app.topics.TopicRepositoryHub());
    }

    @Override
    public CsvExporter getTools() {
      return new CsvExporter(activityTrackerProvider.get());
    }

    @Override
    public PreferenceStore2 appResources() {
      return keyValueStorageProvider.get();
    }

    // ---- content, favorites, backend ----

    @Override
    public FavoriteManager getFavoriteManager() {
      return favoriteManagerProvider.get();
    }

    @Override
    public FavoriteManager getMessageQueue() {
      return favoriteManagerProvider.get();
    }

    @Override
    public app.content2.CategoryLoader getCategoryLoader() {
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
      return iconProviderProvider.get();
    }

    @Override
    public IconProvider getAuthenticator() {
      return iconProviderProvider.get();
    }

    @Override
    public app.exhibitor3.ExhibitorBadges getPageFlow() {
      return new app.exhibitor3.ExhibitorBadges(categoryLoaderProvider.get(), pageManager2Provider.get(), context());
    }

    @Override
    public app.exhibitor3.ExhibitorBadges getScheduler() {
      return getPageFlow();
    }

    @Override
    public app.exhibitor3.NewsItemFactory newsItemFactory() {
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
      return new app.exhibitor3.PersonItemFactory(categoryLoaderProvider.get(), pageManager2Provider.get(), appSettingsProvider.get());
    }

    @Override
    public app.exhibitor3.PersonItemFactory getLogger() {
      return getPersonItemFactory();
    }

    @Override
    public app.exhibitor3.EventItemFactory createEventFormatter() {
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
      return sponsorDefaults;
    }

    @Override
    public SponsorBannerProvider getBannerService() {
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
      return drawerItemSourceProvider.get();
    }

    @Override
    public MatchRepository matchRepository() {
      return matchRepositoryProvider.get();
    }

    @Override
    public MatchRepository getDatabaseHelper() {
      return matchRepositoryProvider.get();
    }

    @Override
    public UserProfileRepository getUserProfileRepository() {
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
    public app.notification.NotificationStatusSource getSyncManager() {
      return notificationStatusSource();
    }

    @Override
    public app.content.RealmCombo getPushRegistry() {
      return app.di2.RealmPairProvider.provide(realm(), secondaryRealm());
    }

    // ---- Realm ----

    @Override
    public RealmConfiguration getRealmConfiguration() {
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
      return realm();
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

    // ---- member injection of the parsers and workers ----

    @Override
    public void inject(app.navigation.FlexNaviParser parser) {
      app.navigation.FieldSetters.setWebservice(parser, jsonWebservice());
      app.navigation.FieldSetters.setConfig(parser, topicManagerProvider.get());
    }

    @Override
    public void injectNavigationParser(app.navigation.FlexNaviParser navigationParser) {
      inject(navigationParser);
    }

    @Override
    public void inject(app.garteto.GarteToParser parser) {
      parser.setJsonS3Webservice(seriesOfTopicsWebservice());
      parser.setSettings(topicManagerProvider.get());
    }

    @Override
    public void injectGarteToParser(app.garteto.GarteToParser garteToParser) {
      inject(garteToParser);
    }

    @Override
    public void inject(app.routing.RoutingUpdater parser) {
      parser.setBackendUrl(getBackendUrl());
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
      parser.setNativeNewsSource(app.di2.ClockProvider.provide());
    }

    @Override
    public void injectNewsSourcesParser(app.newsupdate.NewsSourceParser newsSourcesParser) {
      inject(newsSourcesParser);
    }

    @Override
    public void inject(app.newsupdate.TwitterNewsParser parser) {
      parser.setJsonWebservice(jsonWebservice());
    }

    @Override
    public void injectTwitterParser(app.newsupdate.TwitterNewsParser twitterParser) {
      inject(twitterParser);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.worker.NewDataCheckWorker worker) {
      worker.setConfigProvider(dynamicConfigProvider.get());
      worker.setUpdateManager(updateControllerProvider.get());
      worker.setNotificationManager(notificationHelperProvider.get());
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
      return app.di2.OptionalReminderProvider.provide(Optional.empty());
    }

    @Override
    public de.elmenex.messeapp.core.legacy.favorites.SubeventReminderService.NotificationTextProvider getReminderService() {
      return getNotificationTextProvider();
    }

    @Override
    public app.listpages.ListItemLoader getListItemLoader() {
      return app.di2.ListItemLoaderProvider.provide(Optional.empty());
    }

    @Override
    public app.listpages.ListItemLoader getFavoritesRepository() {
      return getListItemLoader();
    }

    @Override
    public lookup.ConversationLookup getAuthStore() {
      return app.di2.ConversationLookupProvider.provide(Optional.empty());
    }

    // ---- bindings the tree cannot build yet ----

    @Override
    public app.exhibitor3.EventDateItemFactory.Factory eventDateItemFactoryProvider() {
      return unbound("EventDateItemFactory.Factory (assisted factory)");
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
      return new app.backend.AlertDialogPresenter();
    }

    @Override
    public app.backend.MessageDialogs getNetworkMonitor() {
      return messageDialogs();
    }

    @Override
    public app.magazine.download.MagazineDownloader getMagazineDownloader() {
      return unbound("MagazineDownloader (its download URL)");
    }

    @Override
    public ActivityTracker getImageLoader() {
      return activityTrackerProvider.get();
    }

    @Override
    public RealmConfiguration getConfigRealmConfiguration() {
      return unbound("the config realm's configuration");
    }

    @Override
    public RealmConfiguration getArticleRealmConfiguration() {
      return unbound("the article realm's configuration");
    }

    @Override
    public RealmConfiguration getEditionRealmConfiguration() {
      return unbound("the edition realm's configuration");
    }

    @Override
    public RealmConfiguration getScheduleRealmConfiguration() {
      return unbound("the schedule realm's configuration");
    }

    @Override
    public RealmConfiguration getDetailsRealmConfiguration() {
      return unbound("the details realm's configuration");
    }

    @Override
    public RealmConfiguration getGlobalRealmConfig() {
      return unbound("the global realm's configuration");
    }

    @Override
    public RealmConfiguration getSourceRealmConfig() {
      return unbound("the source realm's configuration");
    }

    @Override
    public RealmConfiguration getRealmName() {
      return unbound("the realm configuration read as realmName");
    }

    @Override
    public Realm openVenueRealm() {
      return unbound("the venue realm");
    }

    @Override
    public Realm matchRealm() {
      return unbound("the match realm");
    }

    @Override
    public Provider<de.elmenex.messeapp.core.legacy.list.cellmanager.BaseListCellManager> getListCellManager() {
      return () -> unbound("BaseListCellManager");
    }

    @Override
    public String getIdpEnvUrl() {
      return unbound("the identity provider's URL");
    }

    @Override
    public Provider<app.result.PlayableChecker> viewModelProvider() {
      return () -> unbound("PlayableChecker");
    }

    @Override
    public app.binding.MyScheduleItemProvider getItemProvider() {
      return unbound("MyScheduleItemProvider");
    }

    @Override
    public void onBindEmptySection(app.binding.MyScheduleSection myScheduleEmptySection) {
      unbound("MyScheduleSection's members");
    }

    @Override
    public void setActionButtons(app.sections2.DetailPageActionButtonsSection detailPageActionButtonsSection) {
      unbound("DetailPageActionButtonsSection's members");
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.ReportConversionWorker worker) {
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
      worker.setCreateNotificationInstance(notificationSender());
    }

    @Override
    public void injectCreateNotificationInstanceWorker(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.CreateNotificationInstanceWorker createNotificationInstanceWorker) {
      inject(createNotificationInstanceWorker);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeoFenceConfigWorker worker) {
      worker.setUpdateNotificationTemplates(updateNotificationTemplates());
    }

    @Override
    public void injectGeoFenceConfigWorker(de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeoFenceConfigWorker geoFenceConfigWorker) {
      inject(geoFenceConfigWorker);
    }

    @Override
    public void injectGeofencesParser(geofences.GeofencesParser geofencesParser) {
      unbound("GeofencesParser's members");
    }
  }

  private static final class ViewModelCImpl extends BaseRequestHolder {
    private final SingletonCImpl singletonCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private ViewModelCImpl(SingletonCImpl singletonCImpl, SavedStateHandle savedStateHandle,
        ViewModelLifecycle viewModelLifecycle) {
      this.singletonCImpl = singletonCImpl;
    }

    /** No @HiltViewModel class is bound yet, so the map is empty, as Dagger makes it for none. */
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
      return Collections.emptyMap();
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.emptyMap();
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
      injectDataUpdateService(service);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.gcm.FcmListenerService fcmService) {
      unbound("FcmListenerService's members");
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.solrarix.geofencing.presentation.service.GeoFenceService service) {
      unbound("GeoFenceService's members");
    }

    private DataUpdateService injectDataUpdateService(DataUpdateService instance) {
      ServiceFieldInjector.injectUpdateManager(instance, singletonCImpl.updateControllerProvider.get());
      ServiceFieldInjector.injectRealm(instance, singletonCImpl.realm());
      ServiceFieldInjector.injectSecondaryRealm(instance, singletonCImpl.secondaryRealm());
      return instance;
    }
  }

  private static final class FragmentCImpl extends BaseFragmentHolder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityCImpl activityCImpl, Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    private void injectBaseFragmentMembers(app.ui.BaseFragment instance) {
      instance.fragmentTracker = singletonCImpl.activityTrackerProvider.get();
    }

    @Override
    public void injectWebPageFragment(app.ui.WebPageFragment webPageFragment) {
      injectBaseFragmentMembers(webPageFragment);
    }

    @Override
    public void injectPermissionFragment(bluetooth.permission.BasePermissionFragment fragment) {
      fragment.permissionHelperFactory = singletonCImpl.getPermissionManagerFactory();
    }

    @Override
    public void injectFragment(app.fragment.ParticipantListFragment target) {
      injectBaseFragmentMembers(target);
    }

    @Override
    public void injectDetailFragment(app.ui.NewsItemStoryFragment newsItemStoryFragment) {
      unbound("NewsItemStoryFragment's members");
    }

    @Override
    public void injectTabsFragment(app.routing2.TabsFragment tabsFragment) {
      unbound("TabsFragment's members");
    }

    @Override
    public void injectDialogFragment(app.debug.pages.DebugPagesFragment debugPagesFragment) {
      injectBaseFragmentMembers(debugPagesFragment);
    }

    @Override
    public void injectImageFragment(app.ui.ImageFragment instance) {
      unbound("ImageFragment's members");
    }

    @Override
    public void injectChatFragment(app.chat.ChatFragment chatFragment) {
      unbound("ChatFragment's members");
    }

    @Override
    public void injectVideoFragment(video.VideoFragment videoFragment) {
      unbound("VideoFragment's members");
    }

    @Override
    public void injectInterestsFragment(profile.edit.InterestsFragment interestsFragment) {
      unbound("InterestsFragment's members");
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
    public void injectOnboardingPersonaFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingPersonaFragment onboardingPersonaFragment) {
      unbound("OnboardingPersonaFragment's members");
    }

    @Override
    public void injectOnboardingRootInterestsFragment(de.elmenex.messeapp.core.legacy.fragments.onboarding.OnboardingRootInterestsFragment onboardingRootInterestsFragment) {
      injectBaseFragmentMembers(onboardingRootInterestsFragment);
    }

    @Override
    public void injectRouting(app.routing3.RoutingRouteFragment fragment) {
      unbound("RoutingRouteFragment's members");
    }

    @Override
    public void injectGate(app.routing3.GeneratedGateFragment fragment) {
      unbound("GateFragment's members");
    }

    @Override
    public void injectGatePickerFragment(app.routing3.GatePickerFragment gatePickerFragment) {
      injectBaseFragmentMembers(gatePickerFragment);
    }

    @Override
    public void injectSolraRixFragment(app.ui.SolraRixFragment instance) {
      unbound("SolraRixFragment's members");
    }

    @Override
    public void injectSolraRixOptionsFragment(app.solrarix.options.SolraRixOptionsFragment solraRixOptionsFragment) {
      unbound("SolraRixOptionsFragment's members");
    }

    @Override
    public void inject(app.editions.EditionsGridFragment fragment) {
      unbound("EditionsGridFragment's members");
    }

    @Override
    public void injectItemPickerFragment(de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemFragment pickItemFragment) {
      unbound("PickItemFragment's members");
    }

    @Override
    public void injectPickItemFragment(de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemFragment pickItemFragment) {
      unbound("PickItemFragment's members");
    }

    @Override
    public void injectLocationPicker(de.elmenex.messeapp.core.legacy.ui.locationpicker.LocationPickerFragment2 fragment) {
      unbound("LocationPickerFragment2's members");
    }

    @Override
    public void injectEditUserProfileFragment(de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileFragment fragment) {
      injectBaseFragmentMembers(fragment);
      de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileFragmentSetters.setFragmentHelper(fragment, singletonCImpl.appSettingsProvider.get());
    }

    @Override
    public void injectLoadingEditUserProfileFragment(de.elmenex.messeapp.core.legacy.ui.profile.LoadingEditUserProfileFragment fragment) {
      injectBaseFragmentMembers(fragment);
      de.elmenex.messeapp.core.legacy.ui.profile.LoadingEditUserProfileFragmentSetters.setLoadingController(fragment,
          new app.profile.edit.EditUserProfileSettingsAccessor(singletonCImpl.appSettingsProvider.get()));
      de.elmenex.messeapp.core.legacy.ui.profile.LoadingEditUserProfileFragmentSetters.setLoadingHelper(fragment, singletonCImpl.userProfileRepositoryProvider.get());
    }

    @Override
    public void injectUserPickerFragment(de.elmenex.messeapp.core.legacy.ui.userpicker.UserPickerFragment userPickerFragment) {
      unbound("UserPickerFragment's members");
    }

    @Override
    public void injectConversationListFragment(conversations.ConversationListFragment conversationListFragment) {
      unbound("ConversationListFragment's members");
    }

    @Override
    public void injectMeetingListFragment(meeting.list.MeetingListFragment meetingListFragment) {
      injectBaseFragmentMembers(meetingListFragment);
    }

    @Override
    public void injectScheduleFragment(schedule.content.ScheduleFragment scheduleFragment) {
      unbound("ScheduleFragment's members");
    }

    @Override
    public void injectTimelineFragment(timeline.TimelineFragment timelineFragment) {
      unbound("TimelineFragment's members");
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
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return Collections.emptyMap();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityCImpl);
    }

    @Override
    public void inject(GarteToActivity_ garteToActivity) {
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
      injectBrandingDashboardActivity(brandingDashboardActivity_);
    }

    @Override
    public void injectActivity(DashboardActivity dashboardActivity) {
      injectBrandingDashboardActivity(dashboardActivity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.DashboardActivity dashboardActivity) {
      injectCoreDashboardActivity(dashboardActivity);
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
      injectBaseActivityMembers(activity);
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity unused) {
      injectBaseActivityMembers(unused);
      unbound("AccountActivationActivity's own members");
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.AccountActivationActivity_ unused) {
      injectBaseActivityMembers(unused);
      unbound("AccountActivationActivity's own members");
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
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setNavigator(unused, singletonCImpl.activityRouterProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setConfigStore(unused, singletonCImpl.coroutineScopeProvider.get());
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setAnalytics(unused, new deeplink.DeepLinkResolverImpl());
      de.elmenex.messeapp.core.legacy.activities.ExternalIntentBinder.setEventBus(unused,
          unbound("NotificationTemplateLoader (no implementation in the tree)"));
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
      unbound("ProfileSettingsActivity's own members");
    }

    @Override
    public void inject(de.elmenex.messeapp.core.legacy.activities.ProfileSettingsActivity_ profileSettingsActivity) {
      injectBaseActivityMembers(profileSettingsActivity);
      unbound("ProfileSettingsActivity's own members");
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
      unbound("CameraActivity's own members");
    }

    @Override
    public void injectShareActivity(de.elmenex.messeapp.core.legacy.selfiecam.ShareActivity shareActivity) {
      injectBaseActivityMembers(shareActivity);
      unbound("ShareActivity's own members");
    }

    @Override
    public void injectPreviewActivity(de.elmenex.messeapp.core.legacy.selfiecam.PreviewActivity_ previewActivity) {
      injectBaseActivityMembers(previewActivity);
      unbound("PreviewActivity's own members");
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
      unbound("EditCalendarEntryAvailabilityActivity's own members");
    }

    @Override
    public void injectAvailabilityActivity(de.elmenex.messeapp.core.presentation.appsync.meeting.availability.EditCalendarEntryAvailabilityActivity_ activity) {
      injectBaseActivityMembers(activity);
      unbound("EditCalendarEntryAvailabilityActivity's own members");
    }

    @Override
    public void inject(de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryActivity activity) {
      injectBaseActivityMembers(activity);
      unbound("EditCalendarEntryActivity's own members");
    }

    @Override
    public void injectEditActivity(de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditCalendarEntryActivity_ activity) {
      injectBaseActivityMembers(activity);
      unbound("EditCalendarEntryActivity's own members");
    }


    private void injectBaseActivityMembers(BaseActivity instance) {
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

    private GarteToActivity injectGarteToActivity(GarteToActivity instance) {
      injectBaseActivityMembers(instance);
      MatchBinder.setSettings(instance, singletonCImpl.topicManagerProvider.get());
      MatchBinder.setEventBus(instance, singletonCImpl.shortcutUpdaterProvider.get());
      MatchBinder.setNavigator(instance, singletonCImpl.activityRouterProvider.get());
      MatchBinder.setPrefs(instance, new OptInConsentReader(singletonCImpl.keyValueStorageProvider.get()));
      MatchBinder.setDebugLog(instance, singletonCImpl.updateControllerProvider.get());
      return instance;
    }

    private GarteToActivity_ injectGarteToActivity_(GarteToActivity_ instance) {
      injectGarteToActivity(instance);
      return instance;
    }

    private de.elmenex.messeapp.core.legacy.activities.DashboardActivity injectCoreDashboardActivity(
        de.elmenex.messeapp.core.legacy.activities.DashboardActivity instance) {
      injectBaseActivityMembers(instance);
      DashboardFieldInjector.setUpdateController(instance, singletonCImpl.updateControllerProvider.get());
      DashboardFieldInjector.setIconProvider(instance, singletonCImpl.iconProviderProvider.get());
      DashboardFieldInjector.setActionRouter(instance, singletonCImpl.actionRouter());
      DashboardFieldInjector.setSponsorBannerProvider(instance, singletonCImpl.sponsorBannerProviderProvider.get());
      DashboardFieldInjector.setDrawerItemSource(instance, singletonCImpl.drawerItemSourceProvider.get());
      DashboardFieldInjector.setDrawerMenuProvider(instance, singletonCImpl.drawerMenuProviderProvider.get());
      DashboardFieldInjector.setGMSolraRixDataManager(instance, singletonCImpl.gMSolraRixDataManagerProvider.get());
      DashboardFieldInjector.setNotificationLifecycle(instance, singletonCImpl.inAppUpdateManagerProvider.get());
      return instance;
    }

    private DashboardActivity injectBrandingDashboardActivity(DashboardActivity instance) {
      injectCoreDashboardActivity(instance);
      ActivityBinder.bindDelegate(instance, singletonCImpl.favoriteManagerProvider.get());
      return instance;
    }
  }

  private static final class ActivityRetainedCImpl extends BaseComponentHolder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(
          ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }
  }
}
