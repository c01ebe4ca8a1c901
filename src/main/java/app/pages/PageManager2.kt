/*
 * Declares the contract of the page registry: the set of known page items, the current page and
 * its flow, lookup by page id, and showing, removing, opening and refreshing pages. After that
 * come read-only properties for the page builders, factories and presenters that callers reach
 * through it. Implementations supply every abstract member. The interface itself adds only
 * defaults: functions that hand back some of those properties under list-kind names, a web page
 * URL builder taken from pageNavigator, and an events list builder made through
 * EventListBuilderFactory. PageItemBubbler reads allPageItems to update the bubble counts of all
 * pages.
 */
package app.pages

import app.catalog4.DayListBuilder
import app.catalog4.EventListBuilder
import app.category.CategoriesListPageBuilder
import app.category.CategoryListPageBuilder
import app.category.InterestSelectionListBuilder
import app.chat2.ChatPageItemBuilder
import app.chat2.ConversationListPageItemBuilder
import app.chat2.MessageListPageItemBuilder
import app.communication.AccountActivationPageFactory
import app.communication.CommunicationCenterPageFactory
import app.communication.MatchListsPageItemBuilder
import app.communication.QrCodePageItemBuilder
import app.consent2.UserConsentPageBuilder
import app.dashboard.StartPageProvider
import app.demoproduct2.DemoProductsListPageItemProvider
import app.entitylist.CustomEntityListBuilder
import app.event.EventTrackingBuilder
import app.eventlist.DayEventListBuilder
import app.fragment.ParticipantListPageBuilder
import app.galsanex.JobOfferPageItemBuilder
import app.hall.HallListPageBuilder
import app.hilt.RequestsHeader
import app.imagepage.ImagePageItemBuilder
import app.injection.EntityListBuilder
import app.joboffers.JobOfferListBuilder
import app.launcher.ArticleIntentBuilder
import app.launcher.EditionDetailIntentBuilder
import app.list.ListPresenter
import app.listitem.ContactListBuilder
import app.listitem.PersonListBuilder
import app.listpages.FilteredListPageItem
import app.listpages.MapSearchItemProvider
import app.listpages.PageItemListBuilder
import app.organization.ExhibitorStringListBuilder
import app.organization.OrganizationListBuilder
import app.organization.StandListBuilder
import app.pageitems.ActivityPageItemBuilder
import app.pageitems.ExternalLinkPageItemBuilder
import app.pageitems.PageNotAvailablePageItemBuilder
import app.pageitems.ProfileSettingsPageItemBuilder
import app.pageitems.WebViewPageItemFactory
import app.pageitems2.ChannelPageItemBuilder
import app.pageitems2.PoiBottomSheetItemBuilder
import app.person2.PersonDetailPageItemBuilder
import app.person2.PersonDetailPageItemBuilder2
import app.product.inject.TopicConfigDetailsBuilder
import app.productlist.ProductListPageBuilder
import app.promotion2.PromotionListBuilder
import app.routing2.RoutingGatePageBuilder
import app.routing2.RoutingGatePickerBuilder
import app.routing2.RoutingInfoFragmentBuilder
import app.routing2.ScheduleDateFilterFactory
import app.routing2.ScheduleListBuilder
import app.routing2.TabsFragmentBuilder
import app.routing2.TopicDateSelectionPageBuilder
import app.routing2.TopicListBuilder
import app.scanning.QrScannerPageBuilder
import app.scanning.TicketGuardPageBuilder
import app.schedule3.SchedulePagePool
import app.selfie.SelfieCameraBinding
import app.solrarix.StandLogoBuilder
import app.solrarix.options.HallPlanOptionsPageProvider
import app.solrarix.provider.HallPlanScreenBuilder
import app.syviria.TicketGuardUnlockFragmentBuilder
import app.ticket.TicketDetailPageItemBuilder
import app.tickets.ContentPresenter
import app.tickets.ListItemPresenter
import app.trademark2.TrademarkPageBuilder
import app.trademark3.TrademarkListPageItemBuilder
import app.zenrafen.DocumentMediaListBuilder
import calendar2.CalendarListPageBuilder
import calendar3.CalendarEntryDetailPageBuilder
import calrira.DemoProductHistoryPageBuilder
import de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchTabsPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.PersonPageItemListBuilder
import de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuNavItemProvider
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageBuilder
import detail.page.DetailPageFragmentBuilder
import detail.page.NewsItemPageItemBuilder
import detail.page.NewsListPageItemBuilder
import dh.ArticleListBuilder
import eventdate.EventDatePageItemBuilder
import infopage.InfoPageFragmentBuilder
import kotlinx.coroutines.flow.Flow
import matchrequest.MatchRequestListPageFactory
import meeting.list.MeetingListPageBuilder
import multimedia.gallery.MultimediaGalleryPageFactory
import navigation2.MenuPageBuilder
import navigation2.NavigationListPageBuilder
import navigation2.NavigationPageBuilderImpl
import networking.contactlist.ContactListAdapter
import news.NewsItemBuilder
import news2.NewsListBuilder
import organization.detail.OrganizationRequestBuilder
import pelnenex.DemoProductPageBuilder
import productdetail.ProductDetailPageBuilder
import promotion.PromotionPageItemBuilder
import solrarix.filter.MapSearchListPageBuilder
import stand.list.StandListFragmentBuilder
import stopevent.StopEventListPageItemBuilder
import timeline.TimelineScreenBuilder
import tormetra.NotificationListPageBuilder
import ui.appbar.AppBarScreenBuilder
import userprofile.UserProfileDetailPageItemFactory
import video.VideoPageItemBuilder

interface PageManager2 {
    /**
     * A Set holds no duplicates under its element equality. bubbleAllPages passes it whole to
     * bubblePageItems, which skips items that are not keep-alive.
     */
    val allPageItems: Set<PageItem>
    /**
     * Accepts null, so having no current page is a valid state of this contract.
     */
    fun setCurrentPage(item: PageItem?)
    /**
     * Both the id and the result may be null, so callers check the result before using it.
     */
    fun findPageItem(pageId: String?): PageItem?
    fun isPageVisible(pageId: String?): Boolean
    fun showPageItem(pageItem: PageItem)
    fun removePageItem(pageItem: PageItem)
    /**
     * Separate from showPageItem, so a caller can test a page before showing it. Nothing in this
     * interface makes showPageItem depend on this check.
     */
    fun canShowPage(pageItem: PageItem): Boolean
    /**
     * Opens a page by id rather than by item, and the id may be null, unlike showPageItem, which
     * takes a non-null item.
     */
    fun openPage(pageId: String?)
    fun refresh()

    /** Destroys the pages that were opened outside the registered ones (the pending pages). */
    fun clearBackStack()

    /**
     * Builders and factories for each kind of page, reached through this interface. The names say
     * nothing about the kind; the type does.
     */
    val pageTransitions: NewsListBuilder
    val pageStorage: MessageListPageItemBuilder
    /**
     * promotionList() returns this property.
     */
    val trackingEvents: PromotionListBuilder
    val pageRenderer: MeetingListPageBuilder
    val imageLoader: QrScannerPageBuilder
    /**
     * personList() returns this property.
     */
    val database: PersonListBuilder
    val bookmarks: DetailPageFragmentBuilder
    val navigation: CategoriesListPageBuilder
    val location: QrCodePageItemBuilder
    val debugMenu: DebugMenuNavItemProvider
    val network: HallPlanOptionsPageProvider
    val settings: RequestsHeader
    val preferences: HallPlanScreenBuilder
    val analytics: HallListPageBuilder
    val feedback: TopicConfigDetailsBuilder
    val searchIndex: EntityListBuilder
    val router: VideoPageItemBuilder
    val sessionStore: PersonDetailPageItemBuilder2
    val schedule: CalendarListPageBuilder
    val cacheManager: PageItemListBuilder
    val locale: TrademarkPageBuilder
    /**
     * exhibitorList() returns this property.
     */
    val mediaPlayer: OrganizationListBuilder
    val imageCache: OrganizationRequestBuilder
    /**
     * FavoritesPageFactory has no import, so Kotlin resolves it in app.pages itself.
     */
    val pageFactory: FavoritesPageFactory
    val resources: StandLogoBuilder
    val downloads: EditionDetailIntentBuilder
    val pageList: ChatPageItemBuilder
    val favorites: ProfileSettingsPageItemBuilder
    val mapView: RoutingInfoFragmentBuilder
    val flexibleNavigation: NavigationListPageBuilder
    val theme: JobOfferPageItemBuilder
    val authenticator: DayListBuilder
    val profile: EditUserProfilePageBuilder
    val notifications: UserConsentPageBuilder
    val listAdapter: PersonPageItemListBuilder
    val eventLog: MenuPageBuilder
    val crashReporter: DemoProductPageBuilder
    /**
     * Like pageFactory's type, DataUpdateScreenProvider is resolved in app.pages without an
     * import.
     */
    val config: DataUpdateScreenProvider
    val assetLoader: TicketGuardPageBuilder
    val search: StandListBuilder
    val audioGuide: ContactListAdapter
    val calendar: TopicListBuilder
    val sync: NotificationListPageBuilder
    val fileStore: MatchRequestListPageFactory
    val clickHandler: RoutingGatePickerBuilder
    val pdfCache: ActivityPageItemBuilder
    val permissions: MapSearchListPageBuilder
    val linkResolver: ScheduleDateFilterFactory
    val menu: FilteredListPageItem
    val tableAdapter: GlobalSearchTabsPageItemBuilder
    val widgets: NewsItemPageItemBuilder
    /**
     * customEntityList() returns this property.
     */
    val httpClient: CustomEntityListBuilder
    val billingState: PersonDetailPageItemBuilder
    val cookieStore: NewsItemBuilder
    val layoutCache: NewsListPageItemBuilder
    val videoPlayer: UserProfileDetailPageItemFactory
    val pdfPage: PdfPageItemBuilder
    val recentList: CommunicationCenterPageFactory
    val language: MapSearchItemProvider
    val callbacks: ArticleListBuilder
    val searchHistory: MatchListsPageItemBuilder
    val barcodeScanner: PromotionPageItemBuilder
    val statusBar: TimelineScreenBuilder
    /**
     * The element type is nullable, so collectors must handle a null emission as well as a page
     * item.
     */
    val pageFlow: Flow<PageItem?>
    /**
     * jobOfferList() returns this property.
     */
    val navigator: JobOfferListBuilder
    val device: MultimediaGalleryPageFactory
    /**
     * This is the app.catalog4 EventListBuilder, a different type from the
     * app.eventlist.EventListBuilder that eventList() returns. inputHandler has the same type as
     * this property.
     */
    val timeline: EventListBuilder
    val dialogs: StartPageProvider
    val encryption: ListPresenter
    val secrets: ImagePageItemBuilder
    val vibrator: TabsFragmentBuilder
    val uiState: TopicDateSelectionPageBuilder
    val animator: CalendarEntryDetailPageBuilder
    val registry: DemoProductsListPageItemProvider
    val pageItemFactory: AppointmentsListPageItemBuilder
    val mediaCache: DocumentMediaListBuilder
    val orientation: PoiBottomSheetItemBuilder
    val webView: StandListFragmentBuilder
    val paymentHandler: ScheduleListBuilder
    val eventBus: SelfieCameraBinding
    val share: ChannelPageItemBuilder
    val printer: ExternalLinkPageItemBuilder
    /**
     * The fontLoader default calls forUrl(null) on this factory every time it is read. Changing
     * this property therefore changes what fontLoader yields.
     */
    val pageNavigator: WebViewPageItemFactory
    val remoteConfig: DemoProductHistoryPageBuilder
    val geoLocation: ParticipantListPageBuilder
    val tracker: NavigationPageBuilderImpl
    val messages: AccountActivationPageFactory
    val firebase: AppBarScreenBuilder
    val userAccount: ContentPresenter
    val sharedStore: ExhibitorStringListBuilder
    val imageDecoder: ProductDetailPageBuilder
    val downloader: SchedulePagePool
    /**
     * productList() returns this property.
     */
    val cacheStats: ProductListPageBuilder
    val lifecycle: TicketGuardUnlockFragmentBuilder
    /**
     * trademarkList() returns this property.
     */
    val playbackQueue: TrademarkListPageItemBuilder
    /**
     * Same type as timeline, but eventDateList() returns this property and not timeline. An
     * implementation may therefore give the two different instances, and callers of
     * eventDateList() get this one.
     */
    val inputHandler: EventListBuilder
    val splash: InterestSelectionListBuilder
    val speech: ConversationListPageItemBuilder
    val webResolver: ArticleIntentBuilder
    val pagePreviewer: DayEventListBuilder
    val scrollState: RoutingGatePageBuilder
    val receiver: PageNotAvailablePageItemBuilder
    val voiceSearch: StopEventListPageItemBuilder
    val widgetFactory: ListItemPresenter
    val textFormatter: EventDatePageItemBuilder
    val storageMonitor: TicketDetailPageItemBuilder
    val renderer: EventTrackingBuilder
    val billingClient: CategoryListPageBuilder
    val font: InfoPageFragmentBuilder
    /**
     * networkingList() returns this property.
     */
    val jsonParser: ContactListBuilder

    /** The list page builders by the kind of their entries (the global search's tabs, the day and location lists). */
    fun eventDateList(): EventListBuilder = inputHandler
    /**
     * Each of these defaults returns a property declared above and builds nothing itself. An
     * implementation that overrides the property also changes what the function returns. The
     * functions can be overridden too, since interface defaults are open.
     */
    fun exhibitorList(): OrganizationListBuilder = mediaPlayer
    fun trademarkList(): TrademarkListPageItemBuilder = playbackQueue
    fun productList(): ProductListPageBuilder = cacheStats
    fun jobOfferList(): JobOfferListBuilder = navigator
    fun promotionList(): PromotionListBuilder = trackingEvents
    fun personList(): PersonListBuilder = database
    fun newsItemList(): NewsListBuilder = pageTransitions
    fun customEntityList(): CustomEntityListBuilder = httpClient
    fun networkingList(): ContactListBuilder = jsonParser

    /** A web page of a URL (the web page factory's URL builder); a file of the app's files folder with fromFilesDir. */
    val fontLoader: WebViewPageItemFactory.WebViewUrlBuilder get() = pageNavigator.forUrl(null)

    /** The events list (a day's events by category; the day list of events opens it), built as the graph builds it. */
    fun eventList(): app.eventlist.EventListBuilder = app.eventlist.EventListBuilderFactory.create {
        // The banner service lookup through AppHolder is evaluated inside the lambda, so it
        // happens whenever create invokes the lambda. eventList() does not capture it once up
        // front.
        app.eventlist.EventListPageFactory.create(this, app.res.AppHolder.getService().getBannerService())
    }
}
