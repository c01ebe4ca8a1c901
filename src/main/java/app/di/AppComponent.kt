/*
 * Defines the application-scoped component interface, marked with ClassMarker and AppScope, that
 * extends AppServices. Read-only properties hand out shared objects such as repositories,
 * factories, Realm handles and an OkHttpClient. The inject functions take a parser or worker
 * instance the caller already holds and return nothing. Several properties share a declared type,
 * so a caller must pick the member by name rather than by type. Every member is abstract, so what
 * each one returns comes from the implementing class.
 */
package app.di

import app.backend.MatchRepository
import app.backend.MessageDialogs
import app.backend.UserProfileRepository
import app.content.RealmCombo
import app.content2.CategoryLoader
import app.download.DownloadTask
import app.drawer.data.DrawerItemSource
import app.exhibitor3.EventDateItemFactory
import app.exhibitor3.EventItemFactory
import app.exhibitor3.ExhibitorBadges
import app.exhibitor3.NewsItemFactory
import app.exhibitor3.PersonItemFactory
import app.listpages.ListItemLoader
import app.marker.ClassMarker
import app.navigation.FlexNaviParser
import app.newsupdate.NewsParser
import app.newsupdate.NewsSourceParser
import app.newsupdate.TwitterNewsParser
import app.notification.NotificationStatusSource
import app.pages.PageItemBubbler
import app.pages.PageManager2
import app.promotion.PromotionParser
import app.res.Action
import app.res.AppSettings
import app.res.AppSettingsValidator
import app.res.NavigationTargets
import app.res.TopicManager
import app.routing.RoutingUpdater
import app.runtime.ActivityTracker
import app.sponsor2.SponsorBannerProvider
import app.state.AppStatus
import app.topics.RoutePathTask
import app.topics.TopicRepositoryHub
import app.garteto.TopicSwitcherParser
import app.ui.FragmentNavigator
import app.update.UpdateController
import app.di4.AppScope
import com.google.firebase.analytics.FirebaseAnalytics
import de.elmenex.messeapp.core.legacy.favorites.SubeventReminderService
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.CreateNotificationInstanceWorker
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.GeoFenceConfigWorker
import de.elmenex.messeapp.core.legacy.solrarix.geofencing.data.network.ReportConversionWorker
import de.elmenex.messeapp.core.legacy.list.cellmanager.BaseListCellManager
import de.elmenex.messeapp.core.legacy.tools.VersionCodeParser
import de.elmenex.messeapp.core.legacy.worker.NewDataCheckWorker
import okhttp3.OkHttpClient
import favorites2.FavoriteManager
import icon.IconProvider
import io.realm.Realm
import io.realm.RealmConfiguration
import jobOffers.JobOfferParser
import geofences.GeofencesParser
import lookup.ConversationLookup
import messaging.inject.NotificationHelper
import javax.inject.Provider

/**
 * Exposes app-wide dependencies and injects members into parsers and workers.
 */
@ClassMarker
@AppScope
interface AppComponent : AppServices {

    /**
     * Typed as UpdateController; like every property here it is a val with no setter, so callers
     * only read the supplied object.
     */
    val appVersion: UpdateController

    /**
     * Returns the nested Factory type of EventDateItemFactory, not an EventDateItemFactory itself.
     */
    val trackingManager: EventDateItemFactory.Factory

    val identityProvider: FragmentNavigator

    val errorReporter: RoutePathTask

    val storage: Action

    val secureStore: VersionCodeParser

    val cacheManager: SponsorBannerProvider

    val reminderService: SubeventReminderService.NotificationTextProvider
    
    val clock: PageItemBubbler

    val favoritesRepository: ListItemLoader
    
    val consentManager: CategoryLoader

    val logger: PersonItemFactory

    val configStore: NavigationTargets

    val scheduler: ExhibitorBadges

    val locationProvider: NewsItemFactory

    val mapStore: TopicManager

    val linkResolver: PageManager2

    /**
     * Shares the AppSettings type with settings, so callers choose between the two by name.
     */
    val beaconRegistry: AppSettings

    val hallPlan: AppSettingsValidator

    /**
     * Declared as FavoriteManager, the same type as syncManager.
     */
    val messageQueue: FavoriteManager

    val authStore: ConversationLookup

    /**
     * Exposes an OkHttpClient for making HTTP requests.
     */
    val sessionStore: OkHttpClient

    val networkMonitor: MessageDialogs

    val notificationManager: UserProfileRepository

    val pushRegistry: RealmCombo

    // ------------------------------
    // Background Jobs & Workers
    // ------------------------------


    fun injectReportConversionWorker(conversionWorker: ReportConversionWorker)

    /**
     * Sits among the worker functions but is a plain EventItemFactory property, not an inject
     * function.
     */
    val bootstrapper: EventItemFactory

    // ------------------------------
    // Utilities & Misc
    // ------------------------------

    val listCellManager: Provider<BaseListCellManager>

    /**
     * Exposes the Firebase Analytics instance used to log analytics events.
     */
    val firebaseAnalytics: FirebaseAnalytics

    /**
     * Shares the ActivityTracker type with imageLoader, so pick between them by name.
     */
    val preferences: ActivityTracker

    val settings: AppSettings

    /**
     * The only plain String value in this interface; every other member returns an object or takes
     * one.
     */
    val idpEnvUrl: String

    // ------------------------------
    // Parsers
    // ------------------------------

    fun injectPromotionParser(promotionParser: PromotionParser)

    /**
     * Like the other inject functions it returns Unit, and the parser passed in is the object
     * acted on, so the caller must already hold an instance.
     */
    fun injectNewsParser(newsParser: NewsParser)

    fun injectJobOfferParser(jobOfferParser: JobOfferParser)

    fun injectTwitterParser(twitterParser: TwitterNewsParser)

    fun injectNewsSourcesParser(newsSourcesParser: NewsSourceParser)

    fun injectNavigationParser(navigationParser: FlexNaviParser)

    fun injectTopicSwitcherParser(topicSwitcherParser: TopicSwitcherParser)

    /**
     * Takes a RoutingUpdater, grouped with the parsers under the name injectRoutingParser.
     */
    fun injectRoutingParser(routingParser: RoutingUpdater)

    fun injectGeofencesParser(geofencesParser: GeofencesParser)

    val contentRepository: DrawerItemSource
    val imageLoader: ActivityTracker
    val databaseHelper: MatchRepository
    /**
     * Inject function for NewDataCheckWorker placed outside the worker section; it keeps the same
     * take-an-instance, return-nothing shape.
     */
    fun injectNewDataCheckWorker(newDataCheckWorker: NewDataCheckWorker)

    /**
     * Second FavoriteManager property besides messageQueue.
     */
    val syncManager: FavoriteManager

    val authenticator: IconProvider

    val jsonParser: TopicRepositoryHub

    val lifecycleObserver: NotificationHelper
    /**
     * Both geofencing injectors take workers from the same geofencing network package as
     * ReportConversionWorker.
     */
    fun injectGeoFenceConfigWorker(geoFenceConfigWorker: GeoFenceConfigWorker)
    fun injectCreateNotificationInstanceWorker(createNotificationInstanceWorker: CreateNotificationInstanceWorker)
    val dispatcher: DownloadTask

    val httpClient: AppStatus

    /**
     * getRealm(), realmFactory and realmInstance all return Realm, so the type alone cannot tell
     * them apart; choose by member name.
     */
    override fun getRealm(): Realm

    /**
     * Same Realm type as getRealm() and realmInstance, so only the member name separates them.
     */
    val realmFactory: Realm

    val realmInstance: Realm

    /**
     * realmProvider and realmSession both return RealmConfiguration, so the same rule applies.
     */
    val realmProvider: RealmConfiguration

    /**
     * A RealmConfiguration holds settings for opening a Realm rather than an open Realm, unlike
     * realmFactory and realmInstance.
     */
    val realmSession: RealmConfiguration


}
