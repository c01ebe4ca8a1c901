/*
 * Keeps the app's page items in two maps keyed by id: one is filled by refresh and putPageItem,
 * the other by showPageItem. It also exposes many builder objects through PageManager2 properties,
 * and each of those properties reads an injected provider. A refresh destroys every registered
 * item, registers an options page and any subclass items, and rebuilds navigation from Realm. It
 * then copies label, button title, subtitle and share context from stored navigation entries onto
 * the registered items whose id matches. Lookups check the registered map before the pending one,
 * and putting or showing a different item under a used id destroys the item it displaces. The
 * current page is held in a state flow that callers set through setCurrentPage and observe through
 * pageFlow.
 */
package app.pages

import android.util.Log
import dh.ArticleListBuilder
import app.eventlist.DayEventListBuilder
import app.catalog4.EventListBuilder
import app.organization.ExhibitorStringListBuilder
import app.organization.OrganizationListBuilder
import app.organization.StandListBuilder
import app.solrarix.StandLogoBuilder
import app.solrarix.options.HallPlanOptionsPageProvider
import app.solrarix.provider.HallPlanScreenBuilder
import app.fragment.ParticipantListPageBuilder
import app.eventdate.SearchPageProvider
import eventdate.EventDatePageItemBuilder
import app.catalog4.DayListBuilder
import app.catalog4.LocationListBuilder
import app.hall.HallListPageBuilder
import app.consent2.UserConsentPageBuilder
import app.galsanex.JobOfferPageItemBuilder
import app.category.CategoryListPageBuilder
import app.category.InterestSelectionListBuilder
import app.category.CategoriesListPageBuilder
import app.content.ContentPageItemBuilder
import app.feature.FeaturePageItemBuilder
import app.menu.item.FlexNaviItem
import infopage.InfoPageFragmentBuilder
import meeting.list.MeetingListPageBuilder
import multimedia.gallery.MultimediaGalleryPageFactory
import app.navigation.NavigationBuilder
import app.routing2.TabsFragmentBuilder
import app.routing2.ScheduleDateFilterFactory
import app.routing2.TopicDateSelectionPageBuilder
import app.routing2.TopicListBuilder
import app.routing2.RoutingInfoFragmentBuilder
import app.routing2.RoutingGatePageBuilder
import app.routing2.RoutingGatePickerBuilder
import app.routing2.ScheduleListBuilder
import app.launcher.ArticleIntentBuilder
import app.launcher.EditionGridLauncher
import app.launcher.EditionDetailIntentBuilder
import app.scanning.QrScannerPageBuilder
import app.scanning.TicketGuardPageBuilder
import app.scanning.QrCodePageFactory
import app.syviria.TicketGuardUnlockFragmentBuilder
import app.injection.EntityListBuilder
import app.pageitems.ActivityPageItemBuilder
import app.pageitems.ExternalLinkPageItemBuilder
import app.pageitems.OptionsPageItemBuilder
import app.pageitems.PageNotAvailablePageItemBuilder
import app.pageitems.ProfileSettingsPageItemBuilder
import app.pageitems.MatchProfileInterestsPageItemBuilder
import app.pageitems.WebViewPageItemFactory
import app.pageitems.ProgressBarItemProvider
import app.pageitems.TwitterPageItemBuilder
import app.listpages.FilteredListPageItem
import app.listpages.MapSearchItemProvider
import app.listpages.PageItemListBuilder
import stopevent.StopEventListPageItemBuilder
import productdetail.ProductDetailPageBuilder
import promotion.PromotionPageItemBuilder
import app.listitem.PersonFunctionListBuilder
import app.listitem.PersonListBuilder
import app.listitem.ContactListBuilder
import app.trademark2.TrademarkPageBuilder
import app.trademark3.TrademarkListPageItemBuilder
import news.NewsItemBuilder
import tormetra.NotificationListPageBuilder
import detail.page.NewsListPageItemBuilder
import detail.page.NewsItemPageItemBuilder
import detail.page.DetailPageFragmentBuilder
import app.productlist.ProductListPageBuilder
import app.demoproduct2.DemoProductsListPageItemProvider
import app.zenrafen.DocumentMediaListBuilder
import app.pageitems2.ChannelPageItemBuilder
import app.pageitems2.PoiBottomSheetItemBuilder
import app.pageitems2.DiscoverPageItemFactory
import app.joboffers.JobOfferListBuilder
import video.VideoPageItemBuilder
import app.promotion2.PromotionListBuilder
import app.dashboard.StartPageProvider
import evlalor.SectionsItemFactory
import app.entitylist.CustomEntityListBuilder
import ui.appbar.AppBarScreenBuilder
import news2.NewsListBuilder
import app.list.ListPresenter
import timeline.TimelineScreenBuilder
import stand.list.StandListFragmentBuilder
import app.communication.AccountActivationPageFactory
import app.communication.CommunicationCenterPageFactory
import app.communication.MatchListsPageItemBuilder
import app.communication.QrCodePageItemBuilder
import app.schedule3.SchedulePagePool
import app.schedule3.ScheduleFilterPagePool
import navigation2.NavigationListPageBuilder
import navigation2.NavigationPageBuilderImpl
import navigation2.MenuPageBuilder
import navigation2.LayoutPageBuilder
import app.hilt.RequestsHeader
import app.product.inject.ProductPageItemFactory
import app.product.inject.TopicConfigDetailsBuilder
import calendar3.CalendarEntryDetailPageBuilder
import app.event.EventTrackingBuilder
import calendar2.CalendarListPageBuilder
import app.drawer.data.ShortcutUpdater
import app.person2.PersonDetailPageItemBuilder
import app.person2.PersonDetailPageItemBuilder2
import userprofile.UserProfileDetailPageItemFactory
import ui.PageItemFactory
import app.ticket.TicketDetailPageItemBuilder
import app.tickets.ListItemPresenter
import app.tickets.ContentPresenter
import app.chat2.ChatPageItemBuilder
import app.chat2.ConversationListPageItemBuilder
import app.chat2.MessageListPageItemBuilder
import organization.detail.OrganizationRequestBuilder
import matchrequest.MatchRequestListPageFactory
import networking.contactlist.ContactListAdapter
import pelnenex.DemoProductPageBuilder
import calrira.DemoProductHistoryPageBuilder
import app.selfie.SelfieCameraBinding
import solrarix.filter.MapSearchListPageBuilder
import app.imagepage.ImagePageItemBuilder
import app.res.AppHolder
import app.di4.EntryPoints
import de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchTabsPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.PersonPageItemListBuilder
import de.elmenex.messeapp.core.legacy.tools.AppUtils
import de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuNavItemProvider
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageBuilder
import javax.inject.Inject
import javax.inject.Provider
import io.realm.Realm
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Open so that a subclass can override registerCustomPageItems, onPageItemsRegistered,
 * optionsPageItem, putPageItem and the other open members. The constructor takes no arguments, and
 * every dependency below arrives by field injection after construction. So no lateinit field may
 * be read from inside the constructor or from a property initializer.
 */
open class PageManager @Inject constructor() : PageManager2 {
    /**
     * Holds the items installed by putPageItem, normally during refresh. Each one is destroyed
     * when refresh or unregisterAllPageItems runs, or when a different instance is put under its
     * id.
     */
    private val registeredPages: MutableMap<String, PageItem> = mutableMapOf()
    /**
     * Holds the items installed by showPageItem. Refresh leaves this map alone; entries leave it
     * only through openPage, clearBackStack or replacement by a different instance with the same
     * id.
     */
    private val pendingPages: MutableMap<String, PageItem> = mutableMapOf()
    /**
     * Resolved through the application's entry point while this object is still being constructed,
     * so at that moment none of the lateinit fields below has been injected. The host is handed
     * this instance right away.
     */
    private val pageHost: PageHost =
        EntryPoints.entryPointOf(AppHolder.application, PageHost::class.java).also {
            it.attachCorePageManager(this)
        }
    /**
     * Backing state for pageFlow. It starts as null and changes only through setCurrentPage. As a
     * StateFlow it ignores a new value equal to the one it already holds, so collectors get no
     * repeat emission.
     */
    private val currentPage = MutableStateFlow(null as PageItem?)

    /**
     * Each use opens a Realm inside use, so that instance is closed when the block ends. refresh
     * and loadFlexNaviItems each ask for their own.
     */
    @Inject lateinit var realmProvider: Provider<Realm>
    /**
     * Refreshed as the very last step of refresh, after navigation data has been copied onto the
     * registered items and the subclass hook has run.
     */
    @Inject lateinit var shortcutManager: ShortcutUpdater

    /**
     * Builder providers start here. Each one is read by a getter below or by an open method, and
     * the getter calls get() on every access instead of keeping the result.
     */
    @Inject lateinit var categoriesListPageItemBuilderProvider: Provider<CategoriesListPageBuilder>
    @Inject lateinit var routingGatePickerPageItemBuilderProvider: Provider<RoutingGatePickerBuilder>
    @Inject lateinit var productPageItemFactoryProvider: Provider<ProductPageItemFactory>
    @Inject lateinit var matchCategoriesListPageItemBuilderProvider: Provider<InterestSelectionListBuilder>
    @Inject lateinit var routingGatePageItemBuilderProvider: Provider<RoutingGatePageBuilder>
    @Inject lateinit var topicConfigDetailsPageItemBuilderProvider: Provider<TopicConfigDetailsBuilder>
    @Inject lateinit var categoryChipsListPageItemBuilderProvider: Provider<CategoryListPageBuilder>
    @Inject lateinit var dynamicDetailPageItemBuilderProvider: Provider<DetailPageFragmentBuilder>
    @Inject lateinit var topicDaySelectionPageItemBuilderProvider: Provider<TopicDateSelectionPageBuilder>
    @Inject lateinit var chatPageItemBuilderProvider: Provider<ChatPageItemBuilder>
    @Inject lateinit var eventDetailPageItemBuilderProvider: Provider<EventTrackingBuilder>
    @Inject lateinit var twitterPageItemBuilderProvider: Provider<TwitterPageItemBuilder>
    @Inject lateinit var messageListPageItemBuilderProvider: Provider<MessageListPageItemBuilder>
    @Inject lateinit var webViewPageItemBuilderProvider: Provider<WebViewPageItemFactory>
    @Inject lateinit var appointmentsListPageItemBuilderProvider: Provider<PageItemListBuilder>
    @Inject lateinit var organizationDetailPageItemBuilderProvider: Provider<OrganizationRequestBuilder>
    @Inject lateinit var personDetailPageItemBuilderProvider: Provider<PersonDetailPageItemBuilder>
    @Inject lateinit var flexibleNavigationPageItemBuilderProvider: Provider<NavigationListPageBuilder>
    @Inject lateinit var featureStateProvider: Provider<CalendarEntryPageFactory>
    @Inject lateinit var sotUserDetailPageItemBuilderProvider: Provider<PersonDetailPageItemBuilder2>
    @Inject lateinit var childCountNavigationPageItemBuilderProvider: Provider<NavigationPageBuilderImpl>
    @Inject lateinit var schedulePageItemBuilderProvider: Provider<SchedulePagePool>
    @Inject lateinit var productDetailPageItemBuilderProvider: Provider<ProductDetailPageBuilder>
    @Inject lateinit var layoutPageBuilderProvider: Provider<LayoutPageBuilder>
    @Inject lateinit var scheduleFilterPagePoolProvider: Provider<ScheduleFilterPagePool>
    @Inject lateinit var jobOfferPageItemBuilderProvider: Provider<JobOfferPageItemBuilder>
    @Inject lateinit var favoriteNavigationPageItemBuilderProvider: Provider<MenuPageBuilder>
    @Inject lateinit var calendarEntryDetailPageItemBuilderProvider: Provider<CalendarEntryDetailPageBuilder>
    @Inject lateinit var promotionDetailPageItemBuilderProvider: Provider<PromotionPageItemBuilder>
    @Inject lateinit var personFunctionListBuilderProvider: Provider<PersonFunctionListBuilder>
    @Inject lateinit var favoritesViewPagerPageItemBuilderProvider: Provider<FavoritesPageFactory>
    @Inject lateinit var eventDateDetailPageItemBuilderProvider: Provider<EventDatePageItemBuilder>
    @Inject lateinit var personsListPageItemBuilderProvider: Provider<PersonListBuilder>
    @Inject lateinit var conversationListPageItemBuilderProvider: Provider<ConversationListPageItemBuilder>
    @Inject lateinit var trademarkDetailPageItemBuilderProvider: Provider<TrademarkPageBuilder>
    @Inject lateinit var matchItemsListPageItemBuilderProvider: Provider<ContactListBuilder>
    @Inject lateinit var poiDetailPageItemBuilderProvider: Provider<PoiBottomSheetItemBuilder>
    @Inject lateinit var newsItemDetailPageItemBuilderProvider: Provider<NewsItemBuilder>
    @Inject lateinit var networkingParticipantListPageItemBuilderProvider: Provider<ParticipantListPageBuilder>
    @Inject lateinit var notificationListPageBuilderProvider: Provider<NotificationListPageBuilder>
    @Inject lateinit var newsItemStoriesPageItemBuilderProvider: Provider<NewsListPageItemBuilder>
    @Inject lateinit var networkingContactListPageItemBuilderProvider: Provider<ContactListAdapter>
    @Inject lateinit var debugMenuPageItemBuilderProvider: Provider<DebugMenuNavItemProvider>
    @Inject lateinit var newsItemStoryPageItemBuilderProvider: Provider<NewsItemPageItemBuilder>
    @Inject lateinit var productsListPageItemBuilderProvider: Provider<ProductListPageBuilder>
    @Inject lateinit var userConsentPageItemBuilderProvider: Provider<UserConsentPageBuilder>
    @Inject lateinit var ticketDetailPageItemBuilderProvider: Provider<TicketDetailPageItemBuilder>
    @Inject lateinit var demoProductsListPageItemBuilderProvider: Provider<DemoProductsListPageItemProvider>
    @Inject lateinit var documentMediaListPageItemBuilderProvider: Provider<DocumentMediaListBuilder>
    @Inject lateinit var channelPageItemBuilderProvider: Provider<ChannelPageItemBuilder>
    @Inject lateinit var jobOffersListPageItemBuilderProvider: Provider<JobOfferListBuilder>
    @Inject lateinit var multimediaGalleryPageItemBuilderProvider: Provider<MultimediaGalleryPageFactory>
    @Inject lateinit var videoPageItemBuilderProvider: Provider<VideoPageItemBuilder>
    @Inject lateinit var promotionsListPageItemBuilderProvider: Provider<PromotionListBuilder>
    @Inject lateinit var communicationCenterDashboardPageItemBuilderProvider: Provider<StartPageProvider>
    @Inject lateinit var sectionsItemProvider: Provider<SectionsItemFactory>
    @Inject lateinit var customEntitiesListPageItemBuilderProvider: Provider<CustomEntityListBuilder>
    @Inject lateinit var demoProductDetailPageItemBuilderProvider: Provider<DemoProductPageBuilder>
    @Inject lateinit var startPageItemBuilderProvider: Provider<AppBarScreenBuilder>
    @Inject lateinit var standBindingsListPageItemBuilderProvider: Provider<StandListBuilder>
    @Inject lateinit var demoProductHistoryListPageItemBuilderProvider: Provider<DemoProductHistoryPageBuilder>
    @Inject lateinit var discoverPageItemBuilderProvider: Provider<DiscoverPageItemFactory>
    @Inject lateinit var daysListForEventDatesPageItemBuilderProvider: Provider<DayListBuilder>
    @Inject lateinit var meetingListPageItemBuilderProvider: Provider<MeetingListPageBuilder>
    @Inject lateinit var userProfileDetailPageItemBuilderProvider: Provider<UserProfileDetailPageItemFactory>
    @Inject lateinit var eventDatesListPageItemBuilderProvider: Provider<EventListBuilder>
    @Inject lateinit var requestsListPageItemBuilderProvider: Provider<RequestsHeader>
    @Inject lateinit var daysListForEventsPageItemBuilderProvider: Provider<DayEventListBuilder>
    @Inject lateinit var eventDatesComposeListPageItemBuilderProvider: Provider<SearchPageProvider>
    /**
     * Has the same type as eventDatesListPageItemBuilderProvider, and neither field has a
     * qualifier, so both resolve to the same EventListBuilder binding. The timeline and
     * inputHandler getters read them.
     */
    @Inject lateinit var eventsListPageItemBuilderProvider: Provider<EventListBuilder>
    @Inject lateinit var locationListBuilderProvider: Provider<LocationListBuilder>
    @Inject lateinit var entityListPageItemBuilderProvider: Provider<FilteredListPageItem>
    @Inject lateinit var trademarksListPageItemBuilderProvider: Provider<TrademarkListPageItemBuilder>
    @Inject lateinit var exhibitorsListPageItemBuilderProvider: Provider<OrganizationListBuilder>
    @Inject lateinit var hallPlanPageItemBuilderProvider: Provider<HallPlanScreenBuilder>
    @Inject lateinit var exhibitorStringAttributeListPageItemBuilderProvider: Provider<ExhibitorStringListBuilder>
    @Inject lateinit var timelinePageItemBuilderProvider: Provider<TimelineScreenBuilder>
    @Inject lateinit var calendarItemListPageItemBuilderProvider: Provider<CalendarListPageBuilder>
    @Inject lateinit var newsItemsListPageItemBuilderProvider: Provider<NewsListBuilder>
    @Inject lateinit var notesListPageItemBuilderProvider: Provider<ListPresenter>
    @Inject lateinit var routingPageItemBuilderProvider: Provider<TabsFragmentBuilder>
    @Inject lateinit var routingRoutePageItemBuilderProvider: Provider<ScheduleDateFilterFactory>
    @Inject lateinit var personBindingToEntityListPageItemBuilderProvider: Provider<PersonPageItemListBuilder>
    @Inject lateinit var hallsListPageItemBuilderProvider: Provider<HallListPageBuilder>
    @Inject lateinit var routingItemListPageItemBuilderProvider: Provider<TopicListBuilder>
    @Inject lateinit var standsListPageItemBuilderProvider: Provider<StandListFragmentBuilder>
    @Inject lateinit var routingInfoPageItemBuilderProvider: Provider<RoutingInfoFragmentBuilder>
    @Inject lateinit var globalSearchListPageItemBuilderProvider: Provider<AppointmentsListPageItemBuilder>
    @Inject lateinit var updateDataPageItemBuilderProvider: Provider<DataUpdateScreenProvider>
    @Inject lateinit var globalSearchWithMatchListsPageItemBuilderProvider: Provider<GlobalSearchTabsPageItemBuilder>
    @Inject lateinit var articleActivityPageItemBuilderProvider: Provider<ArticleIntentBuilder>
    @Inject lateinit var mapSearchListPageItemBuilderProvider: Provider<MapSearchItemProvider>
    @Inject lateinit var editionGridLauncherProvider: Provider<EditionGridLauncher>
    @Inject lateinit var mapSearchListFilterPageItemBuilderProvider: Provider<MapSearchListPageBuilder>
    @Inject lateinit var editionDetailActivityPageItemBuilderProvider: Provider<EditionDetailIntentBuilder>
    @Inject lateinit var imagePageItemBuilderProvider: Provider<ImagePageItemBuilder>
    @Inject lateinit var articleListPageItemBuilderProvider: Provider<ArticleListBuilder>
    @Inject lateinit var infoPageItemBuilderProvider: Provider<InfoPageFragmentBuilder>
    @Inject lateinit var routingDestinationListPageItemBuilderProvider: Provider<ScheduleListBuilder>
    @Inject lateinit var actionHandlerQrCodeScannerPageItemBuilderProvider: Provider<QrScannerPageBuilder>
    @Inject lateinit var accountActivationPageItemBuilderProvider: Provider<AccountActivationPageFactory>
    @Inject lateinit var ticketGuardUnlockQRCodeScannerPageItemBuilderProvider: Provider<TicketGuardPageBuilder>
    @Inject lateinit var matchListsPageItemBuilderProvider: Provider<MatchListsPageItemBuilder>
    @Inject lateinit var communicationCenterPageItemBuilderProvider: Provider<CommunicationCenterPageFactory>
    @Inject lateinit var qrCodePageFactoryProvider: Provider<QrCodePageFactory>
    @Inject lateinit var ticketGuardUnlockMethodPageItemBuilderProvider: Provider<TicketGuardUnlockFragmentBuilder>
    @Inject lateinit var matchRequestListPageItemBuilderProvider: Provider<MatchRequestListPageFactory>
    @Inject lateinit var linksListPageItemBuilderProvider: Provider<EntityListBuilder>
    @Inject lateinit var progressBarItemProvider: Provider<ProgressBarItemProvider>
    @Inject lateinit var activityPageItemBuilderProvider: Provider<ActivityPageItemBuilder>
    @Inject lateinit var externalLinkPageItemBuilderProvider: Provider<ExternalLinkPageItemBuilder>
    /**
     * Read only through optionsPageItem, whose builder refresh uses to create the page registered
     * under menu_options.
     */
    @Inject lateinit var optionsPageItemBuilderProvider: Provider<OptionsPageItemBuilder>
    @Inject lateinit var pageNotAvailablePageItemBuilderProvider: Provider<PageNotAvailablePageItemBuilder>
    @Inject lateinit var stopEventListPageItemBuilderProvider: Provider<StopEventListPageItemBuilder>
    @Inject lateinit var pdfPageItemBuilderProvider: Provider<PdfPageItemBuilder>
    @Inject lateinit var cameraPageItemBuilderProvider: Provider<SelfieCameraBinding>
    @Inject lateinit var matchProfileInterestsPageItemBuilderProvider: Provider<MatchProfileInterestsPageItemBuilder>
    @Inject lateinit var matchQRCodePageItemBuilderProvider: Provider<QrCodePageItemBuilder>
    @Inject lateinit var profileSettingsPageItemBuilderProvider: Provider<ProfileSettingsPageItemBuilder>
    @Inject lateinit var gmHallPlanPageItemBuilderProvider: Provider<StandLogoBuilder>
    @Inject lateinit var editUserProfilePageItemBuilderProvider: Provider<EditUserProfilePageBuilder>
    @Inject lateinit var gmHallPlanOptionsItemBuilderProvider: Provider<HallPlanOptionsPageProvider>
    @Inject lateinit var pageItemFactoryProvider: Provider<PageItemFactory>
    @Inject lateinit var ticketListPageItemBuilderProvider: Provider<ListItemPresenter>
    @Inject lateinit var ticketWalletPageItemBuilderProvider: Provider<ContentPresenter>
    @Inject lateinit var contentPageItemBuilderProvider: Provider<ContentPageItemBuilder>
    @Inject lateinit var featurePageItemBuilderProvider: Provider<FeaturePageItemBuilder>

    /**
     * Like every provider-backed property here, this getter calls Provider.get() on each read and
     * keeps no reference. Whether two reads return the same object therefore depends on how the
     * binding is scoped.
     */
    override val pageTransitions: NewsListBuilder get() = newsItemsListPageItemBuilderProvider.get()

    override val pageStorage: MessageListPageItemBuilder get() =
        messageListPageItemBuilderProvider.get()

    override val trackingEvents: PromotionListBuilder get() =
        promotionsListPageItemBuilderProvider.get()

    override val pageRenderer: MeetingListPageBuilder get() = meetingListPageItemBuilderProvider.get()

    override val imageLoader: QrScannerPageBuilder get() =
        actionHandlerQrCodeScannerPageItemBuilderProvider.get()

    /**
     * True when the item's id is a key in either map. An item whose pageId is null gives false.
     */
    override fun canShowPage(pageItem: PageItem): Boolean {
        return isPageVisible(pageItem.pageId)
    }


    override val database: PersonListBuilder get() = personsListPageItemBuilderProvider.get()

    override val bookmarks: DetailPageFragmentBuilder get() = dynamicDetailPageItemBuilderProvider.get()

    override val navigation: CategoriesListPageBuilder get() =
        categoriesListPageItemBuilderProvider.get()

    override fun removePageItem(pageItem: PageItem) {
        val pageId = pageItem.pageId
        if (pageId == null) {
            Log.w(TAG, "cannot register page item without page id")
            return
        }
        putPageItem(pageId, pageItem)
    }

    override val location: QrCodePageItemBuilder get() = matchQRCodePageItemBuilderProvider.get()
    override val debugMenu: DebugMenuNavItemProvider get() = debugMenuPageItemBuilderProvider.get()
    override val network: HallPlanOptionsPageProvider get() = gmHallPlanOptionsItemBuilderProvider.get()

    override val settings: RequestsHeader get() = requestsListPageItemBuilderProvider.get()

    override val preferences: HallPlanScreenBuilder get() =
        hallPlanPageItemBuilderProvider.get()

    override val analytics: HallListPageBuilder get() =
        hallsListPageItemBuilderProvider.get()

    /**
     * Passing null clears the current page. Observers of pageFlow receive the new value unless it
     * equals the one already held.
     */
    override fun setCurrentPage(value: PageItem?) {
        currentPage.value = value
    }

    override val feedback: TopicConfigDetailsBuilder get() =
        topicConfigDetailsPageItemBuilderProvider.get()

    override val searchIndex: EntityListBuilder get() = linksListPageItemBuilderProvider.get()
    override val router: VideoPageItemBuilder get() = videoPageItemBuilderProvider.get()
    /**
     * Returns a new HashSet copied from the registered items. Later changes to the map do not show
     * in it, and changing it does not touch the map. Pending items are not included, and items
     * equal under PageItem's equals collapse into one entry.
     */
    override val allPageItems: Set<PageItem> get() = HashSet(registeredPages.values)

    override val sessionStore: PersonDetailPageItemBuilder2 get() =
        sotUserDetailPageItemBuilderProvider.get()

    override val schedule: CalendarListPageBuilder get() =
        calendarItemListPageItemBuilderProvider.get()

    override val cacheManager: PageItemListBuilder get() = appointmentsListPageItemBuilderProvider.get()

    override val locale: TrademarkPageBuilder get() =
        trademarkDetailPageItemBuilderProvider.get()

    override val mediaPlayer: OrganizationListBuilder get() =
        exhibitorsListPageItemBuilderProvider.get()

    override val imageCache: OrganizationRequestBuilder get() =
        organizationDetailPageItemBuilderProvider.get()

    override val pageFactory: FavoritesPageFactory get() =
        favoritesViewPagerPageItemBuilderProvider.get()

    override val resources: StandLogoBuilder get() =
        gmHallPlanPageItemBuilderProvider.get()

    override val downloads: EditionDetailIntentBuilder get() =
        editionDetailActivityPageItemBuilderProvider.get()

    override val pageList: ChatPageItemBuilder get() = chatPageItemBuilderProvider.get()

    /**
     * Rebuilds the registered map from scratch. Registered items are destroyed first. The default
     * options page goes in before registerCustomPageItems, so a subclass can replace it under the
     * same key. Custom registration must finish before the navigation loop, because that loop only
     * decorates items already in the map.
     */
    override fun refresh() {

        // Destroys and removes every registered item. Pending items from showPageItem survive a
        // refresh untouched.
        unregisterAllPageItems()

        val optionsPage = optionsPageItem().build()
        // Example: if registerCustomPageItems later puts another item under menu_options,
        // putPageItem destroys this options page, because the new item is a different instance.
        putPageItem("menu_options", optionsPage)

        // A failing subclass registration is logged and swallowed, so the navigation step and
        // hooks still run. Items put before the exception stay registered.
        try {
            registerCustomPageItems()
        } catch (e: Exception) {
            Log.e(TAG, "onRegisterPageItems failed: $e")
        }

        // Builds navigation from a Realm that use closes when the block returns, before the
        // navigation entries are queried again in loadFlexNaviItems.
        realmProvider.get().use { realm ->
            NavigationBuilder.build(realm)
        }

        // copy the configured navigation data onto the matching registered page items
        for (naviItem in loadFlexNaviItems() ?: emptyList()) {
            // The lookup covers registeredPages only, so an item that is only pending counts as
            // missing. Example: a navigation entry with itemId news whose page was never put is
            // logged by logMissingPageItem and skipped, and the loop goes on to the next entry.
            val p = registeredPages[naviItem.itemId]
            if (p == null) {
                logMissingPageItem(naviItem)
                continue
            }
            // These four assignments overwrite whatever the builder set. If two navigation entries
            // share an itemId, the later one in the query result wins.
            p.title = naviItem.label
            p.setCustomTitle(naviItem.buttonTitle)
            p.tag = naviItem.subtitle
            p.shareContext = naviItem.shareContext
        }

        // Hook for subclasses. It runs after titles and tags are applied, but before the host
        // clock and the shortcuts see the items.
        onPageItemsRegistered()
        // Passes the live values view of the registered map, not a copy.
        pageHost.getClock().bubblePageItems(registeredPages.values)
        shortcutManager.refresh()
    }

    override val favorites: ProfileSettingsPageItemBuilder get() =
        profileSettingsPageItemBuilderProvider.get()

    override val mapView: RoutingInfoFragmentBuilder get() = routingInfoPageItemBuilderProvider.get()

    override val flexibleNavigation: NavigationListPageBuilder get() =
        flexibleNavigationPageItemBuilderProvider.get()

    override val theme: JobOfferPageItemBuilder get() =
        jobOfferPageItemBuilderProvider.get()

    override val authenticator: DayListBuilder get() =
        daysListForEventDatesPageItemBuilderProvider.get()

    override val profile: EditUserProfilePageBuilder get() =
        editUserProfilePageItemBuilderProvider.get()

    override val notifications: UserConsentPageBuilder get() = userConsentPageItemBuilderProvider.get()

    override val listAdapter: PersonPageItemListBuilder get() =
        personBindingToEntityListPageItemBuilderProvider.get()

    /**
     * Accepts an id from either map, unlike allPageItems, which lists registered items only. A
     * null id is never visible.
     */
    override fun isPageVisible(pageId: String?): Boolean {
        if (pageId == null) return false
        return registeredPages.containsKey(pageId) || pendingPages.containsKey(pageId)
    }

    override val eventLog: MenuPageBuilder get() =
        favoriteNavigationPageItemBuilderProvider.get()

    override val crashReporter: DemoProductPageBuilder get() =
        demoProductDetailPageItemBuilderProvider.get()

    /**
     * Removes the pending item with this id and destroys it. A registered item with the same id is
     * left untouched, and a null or unknown id does nothing.
     */
    override fun openPage(pageId: String?) {
        if (pageId != null) {
            val pendingPage = pendingPages.remove(pageId)
            pendingPage?.destroy()
        }
    }

    override val config: DataUpdateScreenProvider get() = updateDataPageItemBuilderProvider.get()

    override val assetLoader: TicketGuardPageBuilder get() =
        ticketGuardUnlockQRCodeScannerPageItemBuilderProvider.get()

    override val search: StandListBuilder get() = standBindingsListPageItemBuilderProvider.get()

    override val audioGuide: ContactListAdapter get() =
        networkingContactListPageItemBuilderProvider.get()

    override val calendar: TopicListBuilder get() = routingItemListPageItemBuilderProvider.get()

    override val sync: NotificationListPageBuilder get() =
        notificationListPageBuilderProvider.get()

    override val fileStore: MatchRequestListPageFactory get() =
        matchRequestListPageItemBuilderProvider.get()

    override val clickHandler: RoutingGatePickerBuilder get() =
        routingGatePickerPageItemBuilderProvider.get()

    override val pdfCache: ActivityPageItemBuilder get() = activityPageItemBuilderProvider.get()

    override val permissions: MapSearchListPageBuilder get() =
        mapSearchListFilterPageItemBuilderProvider.get()

    override val linkResolver: ScheduleDateFilterFactory get() =
        routingRoutePageItemBuilderProvider.get()

    override val menu: FilteredListPageItem get() = entityListPageItemBuilderProvider.get()

    override val tableAdapter: GlobalSearchTabsPageItemBuilder get() =
        globalSearchWithMatchListsPageItemBuilderProvider.get()

    override val widgets: NewsItemPageItemBuilder get() = newsItemStoryPageItemBuilderProvider.get()

    override val httpClient: CustomEntityListBuilder get() =
        customEntitiesListPageItemBuilderProvider.get()

    override val billingState: PersonDetailPageItemBuilder get() =
        personDetailPageItemBuilderProvider.get()

    /**
     * Adds the item to pendingPages. An item without a pageId gets a generated id, written to its
     * pageId. An earlier pending item with the same id is destroyed before being replaced.
     */
    override fun showPageItem(pageItem: PageItem) {
        // Example: an item with pageId null gets a random hex string from
        // AppUtils.randomHexString(32), which is also written back to the item. A later
        // showPageItem of the same instance therefore reuses that id.
        val pageId = pageItem.pageId ?: AppUtils.randomHexString(32)
        pageItem.pageId = pageId

        val pendingPage = pendingPages[pageId]
        // Identity, not equality, decides here. Showing the same instance again keeps it alive,
        // while an equal but distinct instance causes the old one to be destroyed.
        if (pendingPage !== pageItem) pendingPage?.destroy()
        pendingPages[pageId] = pageItem
    }

    override val cookieStore: NewsItemBuilder get() =
        newsItemDetailPageItemBuilderProvider.get()

    override val layoutCache: NewsListPageItemBuilder get() =
        newsItemStoriesPageItemBuilderProvider.get()

    override val videoPlayer: UserProfileDetailPageItemFactory get() =
        userProfileDetailPageItemBuilderProvider.get()

    override val pdfPage: PdfPageItemBuilder get() = pdfPageItemBuilderProvider.get()

    override val recentList: CommunicationCenterPageFactory get() =
        communicationCenterPageItemBuilderProvider.get()

    override val language: MapSearchItemProvider get() =
        mapSearchListPageItemBuilderProvider.get()

    override val callbacks: ArticleListBuilder get() = articleListPageItemBuilderProvider.get()

    override val searchHistory: MatchListsPageItemBuilder get() =
        matchListsPageItemBuilderProvider.get()

    override val barcodeScanner: PromotionPageItemBuilder get() =
        promotionDetailPageItemBuilderProvider.get()

    override val statusBar: TimelineScreenBuilder get() = timelinePageItemBuilderProvider.get()

    /**
     * Read-only view over currentPage that hands new collectors the latest value. That value is
     * null until setCurrentPage is called with a page.
     */
    override val pageFlow: StateFlow<PageItem?> get() = currentPage.asStateFlow()

    override val navigator: JobOfferListBuilder get() = jobOffersListPageItemBuilderProvider.get()

    override val device: MultimediaGalleryPageFactory get() =
        multimediaGalleryPageItemBuilderProvider.get()

    override val timeline: EventListBuilder get() = eventsListPageItemBuilderProvider.get()

    override val dialogs: StartPageProvider get() =
        communicationCenterDashboardPageItemBuilderProvider.get()

    override val encryption: ListPresenter get() = notesListPageItemBuilderProvider.get()

    override val secrets: ImagePageItemBuilder get() = imagePageItemBuilderProvider.get()

    override val vibrator: TabsFragmentBuilder get() = routingPageItemBuilderProvider.get()

    override val uiState: TopicDateSelectionPageBuilder get() =
        topicDaySelectionPageItemBuilderProvider.get()

    override val animator: CalendarEntryDetailPageBuilder get() =
        calendarEntryDetailPageItemBuilderProvider.get()

    override val registry: DemoProductsListPageItemProvider get() =
        demoProductsListPageItemBuilderProvider.get()

    override val pageItemFactory: AppointmentsListPageItemBuilder get() =
        globalSearchListPageItemBuilderProvider.get()

    override val mediaCache: DocumentMediaListBuilder get() =
        documentMediaListPageItemBuilderProvider.get()

    override val orientation: PoiBottomSheetItemBuilder get() =
        poiDetailPageItemBuilderProvider.get()

    override val webView: StandListFragmentBuilder get() = standsListPageItemBuilderProvider.get()

    override val paymentHandler: ScheduleListBuilder get() =
        routingDestinationListPageItemBuilderProvider.get()

    override val eventBus: SelfieCameraBinding get() = cameraPageItemBuilderProvider.get()

    override val share: ChannelPageItemBuilder get() = channelPageItemBuilderProvider.get()

    override val printer: ExternalLinkPageItemBuilder get() =
        externalLinkPageItemBuilderProvider.get()

    override val pageNavigator: WebViewPageItemFactory get() = webViewPageItemBuilderProvider.get()

    override val remoteConfig: DemoProductHistoryPageBuilder get() =
        demoProductHistoryListPageItemBuilderProvider.get()

    override val geoLocation: ParticipantListPageBuilder get() =
        networkingParticipantListPageItemBuilderProvider.get()

    override val tracker: NavigationPageBuilderImpl get() = childCountNavigationPageItemBuilderProvider.get()

    override val messages: AccountActivationPageFactory get() =
        accountActivationPageItemBuilderProvider.get()

    override val firebase: AppBarScreenBuilder get() = startPageItemBuilderProvider.get()

    override val userAccount: ContentPresenter get() = ticketWalletPageItemBuilderProvider.get()

    override val sharedStore: ExhibitorStringListBuilder get() =
        exhibitorStringAttributeListPageItemBuilderProvider.get()

    override val imageDecoder: ProductDetailPageBuilder get() =
        productDetailPageItemBuilderProvider.get()

    override val downloader: SchedulePagePool get() = schedulePageItemBuilderProvider.get()

    override val cacheStats: ProductListPageBuilder get() =
        productsListPageItemBuilderProvider.get()

    override val lifecycle: TicketGuardUnlockFragmentBuilder get() =
        ticketGuardUnlockMethodPageItemBuilderProvider.get()

    /**
     * Registered items win over pending ones. Example: if id a is in both maps, the registered
     * item is returned; if only the pending map holds it, that item is returned. A null or unknown
     * id gives null.
     */
    override fun findPageItem(pageId: String?): PageItem? {
        if (pageId == null) {
            return null
        }
        val page = registeredPages[pageId]
        if (page != null) {
            return page
        }
        return pendingPages[pageId]
    }

    override val playbackQueue: TrademarkListPageItemBuilder get() =
        trademarksListPageItemBuilderProvider.get()

    /**
     * Reads eventDatesListPageItemBuilderProvider, which has the same type as the field behind
     * timeline.
     */
    override val inputHandler: EventListBuilder get() =
        eventDatesListPageItemBuilderProvider.get()

    override val splash: InterestSelectionListBuilder get() =
        matchCategoriesListPageItemBuilderProvider.get()

    override val speech: ConversationListPageItemBuilder get() =
        conversationListPageItemBuilderProvider.get()

    override val webResolver: ArticleIntentBuilder get() =
        articleActivityPageItemBuilderProvider.get()

    override val pagePreviewer: DayEventListBuilder get() =
        daysListForEventsPageItemBuilderProvider.get()

    override val scrollState: RoutingGatePageBuilder get() =
        routingGatePageItemBuilderProvider.get()

    override val receiver: PageNotAvailablePageItemBuilder get() =
        pageNotAvailablePageItemBuilderProvider.get()

    override val voiceSearch: StopEventListPageItemBuilder get() =
        stopEventListPageItemBuilderProvider.get()

    override val widgetFactory: ListItemPresenter get() =
        ticketListPageItemBuilderProvider.get()

    override val textFormatter: EventDatePageItemBuilder get() =
        eventDateDetailPageItemBuilderProvider.get()

    override val storageMonitor: TicketDetailPageItemBuilder get() =
        ticketDetailPageItemBuilderProvider.get()

    override val renderer: EventTrackingBuilder get() = eventDetailPageItemBuilderProvider.get()

    override val billingClient: CategoryListPageBuilder get() =
        categoryChipsListPageItemBuilderProvider.get()

    override val font: InfoPageFragmentBuilder get() = infoPageItemBuilderProvider.get()

    override val jsonParser: ContactListBuilder get() =
        matchItemsListPageItemBuilderProvider.get()


    /**
     * Open so a subclass can supply a different options builder. refresh calls build() on whatever
     * this returns and registers the result as menu_options.
     */
    open fun optionsPageItem(): OptionsPageItemBuilder {
        return optionsPageItemBuilderProvider.get()
    }

    /**
     * Called once per refresh, after navigation data is copied. It does nothing here.
     */
    protected open fun onPageItemsRegistered() {}

    /**
     * Destroys every pending item, then empties the map. Registered items are not affected.
     */
    override fun clearBackStack() {
        for (item in pendingPages.values) {
            item.destroy()
        }
        pendingPages.clear()
    }

    /**
     * Each item is destroyed before the map is cleared. Because refresh calls this first, an
     * override changes how every refresh begins.
     */
    open fun unregisterAllPageItems() {

        // destroy registered pages
        for (item in registeredPages.values) {
            item.destroy()
        }
        registeredPages.clear()
    }

    /**
     * The map key is written into the item's pageId before storing. Any different item already
     * stored under that key is destroyed first, so each id holds at most one live registered item.
     */
    open fun putPageItem(pageId: String, pageItem: PageItem) {

        // The id is written first, so the stored item always carries the key it sits under, even
        // if it had another pageId before. Example: an item with pageId x put under y is stored
        // under y and now reports y. Any entry still kept under x is left as it is.
        pageItem.pageId = pageId
        val existing = registeredPages[pageId]
        // Identity check: putting the same instance twice keeps it alive, while a different
        // instance already stored under the id is destroyed before being replaced.
        if (existing !== pageItem) existing?.destroy()
        registeredPages[pageId] = pageItem
    }

    /**
     * Does nothing here; subclasses register their items with putPageItem. It runs after the
     * options page is put and before navigation data is applied, and any exception it throws is
     * caught in refresh.
     */
    protected open fun registerCustomPageItems() {}

    private fun logMissingPageItem(flexNaviItem: FlexNaviItem) {
        // A null event type is logged as an empty string.
        val eventType = flexNaviItem.eventType ?: ""
        Log.e(TAG, "no page item registered for id ${flexNaviItem.itemId}: $eventType")
    }

    /**
     * Returns unmanaged copies of the navigation entries whose itemTypeName is PROVIDED_ITEM.
     * copyFromRealm detaches them, so their fields stay readable after use closes the Realm.
     * refresh still falls back to an empty list because the declared type is nullable.
     */
    private fun loadFlexNaviItems(): List<FlexNaviItem>? {
        return realmProvider.get().use { realm ->
            realm.copyFromRealm(
                realm.where(FlexNaviItem::class.java)
                    .equalTo("itemTypeName", "PROVIDED_ITEM")
                    .findAll()
            )
        }
    }

    /**
     * Open so a subclass can return a different builder. Each call asks the provider again.
     */
    open fun eventDatesComposeListPageItem(): SearchPageProvider {
        return eventDatesComposeListPageItemBuilderProvider.get()
    }

    /**
     * Open so a subclass can return a different builder. Each call asks the provider again.
     */
    open fun discoverPageItem(): DiscoverPageItemFactory {
        return discoverPageItemBuilderProvider.get()
    }

    companion object {
        /**
         * Log tag shared by every message this class writes.
         */
        private const val TAG = "PageManager"
    }
}
