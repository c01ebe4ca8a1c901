package app.di;

import android.content.Context;

import app.backend.MatchRepository;
import app.backend.MessageDialogs;
import app.backend.UserProfileRepository;
import app.content2.CategoryLoader;
import app.download.DownloadTask;
import app.exhibitor3.EventDateItemFactory;
import app.exhibitor3.EventItemFactory;
import app.exhibitor3.ExhibitorBadges;
import app.exhibitor3.NewsItemFactory;
import app.exhibitor3.PersonItemFactory;
import app.garteto.TopicSwitcherParser;
import app.listpages.ListItemLoader;
import app.magazine.download.MagazineDownloader;
import app.navigation.FlexNaviParser;
import app.newsupdate.NewsParser;
import app.newsupdate.NewsSourceParser;
import app.newsupdate.TwitterNewsParser;
import app.notification.NotificationStatusSource;
import app.pages.PageManager2;
import app.promotion.PromotionParser;
import app.res.Action;
import app.res.AppSettings;
import app.res.TopicManager;
import app.routing.RoutingUpdater;
import app.topics.TopicRepositoryHub;
import app.runtime.ActivityTracker;
import app.runtime.LaunchInfo;
import app.sponsor2.SponsorBannerProvider;
import app.update.UpdateController;
import de.elmenex.messeapp.core.legacy.match.MatchController;
import de.elmenex.messeapp.core.legacy.favorites.SubeventReminderService;
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.CreateNotificationInstanceWorker;
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeoFenceConfigWorker;
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.ReportConversionWorker;
import de.elmenex.messeapp.core.legacy.tools.ActionRouter;
import de.elmenex.messeapp.core.legacy.tools.VersionCodeParser;
import de.elmenex.messeapp.core.legacy.worker.NewDataCheckWorker;
import favorites2.FavoriteManager;
import icon.IconProvider;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import jobOffers.JobOfferParser;

/**
 * The services that the code reads from the application's component through AppHolder, under the
 * names its callers use. Declared in Java so that Kotlin callers may read each one as a property or
 * call its getter. Each open...Realm and ...Realm accessor hands out a new Realm instance that the
 * caller closes.
 */
public interface AppServices {

    // Settings and topics

    AppSettings getAppSettings();

    AppSettings getAppConfig();

    AppSettings getConfig();

    AppSettings config();

    AppSettings getTableAdapter();

    /** The switches of the optional features, as the app's settings give them. */
    default AppSettings.Features getFeatures() {
        return getAppSettings().features();
    }

    /** The product list's switches, as the app's settings give them. */
    default AppSettings.ProductConfig getProductConfig() {
        return getAppSettings().productConfig();
    }

    TopicManager getTopicManager();

    TopicManager topicProvider();

    /** Run after the current topic changed: schedules the new-data checks for the new topic. */
    Action getOnTopicChanged();

    VersionCodeParser getVersionParser();

    // Screens and navigation

    ActivityTracker getActivityTracker();

    ActivityTracker getActivityProvider();

    ActivityTracker getActivityStack();

    ActivityTracker getActivities();

    ActivityTracker getActivityHolder();

    ActivityTracker getCurrentActivityHolder();

    ActivityTracker getNavigation();

    ActivityTracker appComponent();

    ActivityTracker contextHolder();

    ActivityTracker contextProvider();

    ActivityTracker environment();

    /** The application context, for resources. */
    Context getResourceProvider();

    Context getResourcesProvider();

    ActivityTracker getContextProvider();

    ActionRouter getActionRouter();

    ActionRouter actionTracker();

    ActionRouter getActionHandler();

    /** Opens the links of list cells (openLink, openExternalLink). */
    ActionRouter getDatabase();

    PageManager2 getPageManager();

    PageManager2 getRepository();

    PageManager2 getRenderer();

    UpdateController getUpdateController();

    /** The analytics events (the tracked-action pages send theirs here). */
    default de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker getTracking() {
        return de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.getInstance();
    }

    /** The content update (news lists start it on a swipe refresh). */
    default UpdateController getContentManager() {
        return getUpdateController();
    }

    LaunchInfo getLaunchInfo();

    /** The analytics tracker, which the privacy settings tell the user's analytics opt-in. */
    default de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker getBillingState() {
        return de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker.getInstance();
    }

    // CoreApplication's start-up, foreground and debug-build steps

    app.theme.AppInitializer getAppInitializer();

    app.theme.ForegroundHandler getForegroundHandler();

    app.theme.DebugTools getDebugTools();

    /** Its refresh() rebuilds the start page's items. */
    PageManager2 getStartPageController();

    TopicRepositoryHub routing();

    // Content and favorites

    FavoriteManager getFavoriteManager();

    /** Schedules the favorites' sync after a list cell toggled a favorite. */
    FavoriteManager getPageList();

    CategoryLoader getCategoryLoader();

    CategoryLoader categoryLoader();

    CategoryLoader getCategoryService();

    CategoryLoader getSecrets();

    /** Turns category bindings into the badges of list cells. */
    CategoryLoader getBadgeManager();

    ListItemLoader getListItemLoader();

    DownloadTask getDownloadTask();

    MagazineDownloader getMagazineDownloader();

    IconProvider getIconProvider();

    ExhibitorBadges getPageFlow();

    NewsItemFactory newsItemFactory();

    NewsItemFactory createNewsItemFactory();

    PersonItemFactory getPersonItemFactory();

    EventDateItemFactory.Factory eventDateItemFactoryProvider();

    EventDateItemFactory.Factory eventDateFormatterFactory();

    EventItemFactory createEventFormatter();

    EventItemFactory getPlaybackQueue();

    NewsItemFactory createNewsFormatter();

    SponsorBannerProvider getBannerService();

    SponsorBannerProvider getBannerRegistry();

    SponsorBannerProvider getSearchHistory();

    banner.SponsorDefaults getSponsorDefaults();

    SubeventReminderService.NotificationTextProvider getNotificationTextProvider();

    // Backend

    /** The backend's base URL, ending with "/". */
    String getBackendUrl();

    MatchRepository matchRepository();

    MatchController getMatchController();

    MessageDialogs messageDialogs();

    NotificationStatusSource notificationStatusSource();

    UserProfileRepository getUserProfileRepository();

    UserProfileRepository userProfileRepository();

    // Realm configurations

    RealmConfiguration getRealmConfiguration();

    RealmConfiguration getPrimaryRealmConfiguration();

    RealmConfiguration getSecondaryRealmConfiguration();

    RealmConfiguration getDefaultRealmConfiguration();

    RealmConfiguration getConfigRealmConfiguration();

    RealmConfiguration getArticleRealmConfiguration();

    RealmConfiguration getEditionRealmConfiguration();

    RealmConfiguration getScheduleRealmConfiguration();

    RealmConfiguration getDetailsRealmConfiguration();

    RealmConfiguration getRealmConfig();

    RealmConfiguration getSecondaryRealmConfig();

    RealmConfiguration getContentConfig();

    RealmConfiguration getContentRealmConfig();

    RealmConfiguration getGlobalRealmConfig();

    RealmConfiguration getSourceRealmConfig();

    RealmConfiguration getUserConfig();

    RealmConfiguration getRealmName();

    // Realm instances

    Realm getRealm();

    Realm openRealm();

    Realm openRealms();

    Realm openTopicRealm();

    Realm openVenueRealm();

    Realm getSecondaryRealm();

    Realm getDefaultRealm();

    Realm getContentRealm();

    Realm getUserRealm();

    Realm getFavoritesRealm();

    Realm matchRealm();

    Realm userDataRealm();

    // Member injection of the parsers and workers that the component does not build

    void inject(NewDataCheckWorker worker);

    void inject(ReportConversionWorker worker);

    void inject(CreateNotificationInstanceWorker worker);

    void inject(GeoFenceConfigWorker worker);

    void inject(TopicSwitcherParser parser);

    void inject(RoutingUpdater parser);

    void inject(FlexNaviParser parser);

    void inject(PromotionParser parser);

    void inject(JobOfferParser parser);

    void inject(NewsParser parser);

    void inject(NewsSourceParser parser);

    void inject(TwitterNewsParser parser);
}
