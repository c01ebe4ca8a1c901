package app.pages

import app.communication.AccountActivationPageFactory
import app.pageitems.ActivityPageItemBuilder
import agenda.AgendaPageItemBuilder
import ui.appbar.AppBarScreenBuilder
import article.ArticleDetailPageItemBuilder
import app.launcher.ArticleIntentBuilder
import article.ArticleTabsPageItemBuilder
import dh.ArticleListBuilder
import banner.BannerPageItemBuilder
import booth.BoothPageItemBuilder
import calendar3.CalendarEntryDetailPageBuilder
import calendar2.CalendarListPageBuilder
import catalog.CatalogPageItemBuilder
import app.category.CategoryListPageBuilder
import app.pageitems2.ChannelPageItemBuilder
import chat.ChatListBuilder
import chatroom.ChatPageFactory
import app.communication.FenroNixPageFactory
import app.listitem.ContactListBuilder
import app.entitylist.CustomEntityListBuilder
import dashboard.DashboardPageItemBuilder
import app.eventlist.DayEventListBuilder
import app.catalog4.DayListBuilder
import de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchTabsPageItemBuilder
import de.elmenex.messeapp.core.legacy.pageitem.list.PersonPageItemListBuilder
import de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuNavItemProvider
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageBuilder
import pelnenex.DemoProductPageBuilder
import app.zenrafen.ZenraFenListBuilder
import eventdate.EventDatePageItemBuilder
import eventlist.EventListBuilder
import exhibitor.ExhibitorListBuilder
import app.pageitems.ExternalLinkPageItemBuilder
import favorites.FavoritesPageItemBuilder
import favorites.FavoritesTabsPageItemBuilder
import gallery.GalleryPageItemBuilder
import hall.HallDetailPageItemBuilder
import app.hall.HallListPageBuilder
import app.solrarix.provider.SolraRixScreenBuilder
import app.solrarix.options.SolraRixOptionsPageProvider
import app.imagepage.ImagePageItemBuilder
import infopage.InfoPageFragmentBuilder
import app.category.InterestSelectionListBuilder
import joboffer.JobOfferFilterPageItemBuilder
import app.joboffers.JobOfferListBuilder
import app.galsanex.GalsaNexPageItemBuilder
import keynote.KeynotePageItemBuilder
import livestream.LivestreamPageItemBuilder
import login.LoginPageItemBuilder
import solrarix.filter.MapSearchListPageBuilder
import matchrequest.MatchRequestListPageFactory
import meeting.MeetingDetailPageItemBuilder
import meeting.list.MeetingListPageBuilder
import navigation2.MenuPageBuilder
import multimedia.gallery.MultimediaGalleryPageFactory
import navigation2.NavigationListPageBuilder
import navigation2.NavigationPageBuilder
import detail.page.NewsItemPageItemBuilder
import detail.page.NewsListPageItemBuilder
import tormetra.NotificationListPageBuilder
import onboarding.OnboardingPageItemBuilder
import app.organization.OrganizationListBuilder
import app.fragment.ParticipantListPageBuilder
import app.person2.PersonDetailPageItemBuilder
import app.listitem.PersonListBuilder
import person.PersonSearchPageItemBuilder
import person.PersonTabsPageItemBuilder
import app.pageitems2.PoiBottomSheetItemBuilder
import productdetail.ProductDetailPageBuilder
import app.productlist.ProductListPageBuilder
import app.promotion2.PromotionListBuilder
import app.communication.QrCodePageItemBuilder
import kotlinx.coroutines.flow.Flow
import app.routing2.RoutingGatePageBuilder
import app.routing2.RoutingGatePickerBuilder
import app.routing2.RoutingInfoFragmentBuilder
import app.scanning.QrScannerPageBuilder
import app.scanning.SyviRiaPageBuilder
import app.syviria.SyviRiaUnlockFragmentBuilder
import schedule.ScheduleCalendarPageItemBuilder
import app.routing2.ScheduleDateFilterFactory
import schedule.ScheduleDetailPageItemBuilder
import app.routing2.ScheduleListBuilder
import schedule.ScheduleTabsPageItemBuilder
import selfie.SelfieCameraPageItemBuilder
import app.organization.StandListBuilder
import stand.list.StandListFragmentBuilder
import app.dashboard.StartPageProvider
import stopevent.StopEventDetailPageItemBuilder
import stopevent.StopEventListPageItemBuilder
import app.ticket.TicketDetailPageItemBuilder
import timeline.TimelineScreenBuilder
import app.product.inject.TopicConfigDetailsBuilder
import app.routing2.TopicDateSelectionPageBuilder
import app.routing2.TopicListBuilder
import app.trademark2.TrademarkPageBuilder
import userprofile.UserProfileDetailPageItemFactory
import video.VideoPageItemBuilder
import web.WebAppPageItemBuilder
import web.WebFormPageItemBuilder
import web.WebLinkPageItemBuilder
import web.WebLoginPageItemBuilder
import web.WebPageItemBuilder
import web.WebSearchPageItemBuilder
import web.WebTabsPageItemBuilder
import app.pageitems.WebViewPageItemFactory

/**
 * Gives access to the known page items and to the builders and factories for each kind of page.
 */
interface PageManager2 {
    /**
     * A Set, so an item appears at most once. PageItemBubbler.bubbleAllPages passes it to
     * bubblePageItems.
     */
    val allPageItems: Set<PageItem>
    fun setCurrentPage(item: PageItem?)
    /**
     * Takes a nullable id and may return null, so callers must handle a page that is not found.
     */
    fun findPageItem(pageId: String?): PageItem?
    fun isPageVisible(pageId: String?): Boolean
    fun showPageItem(pageItem: PageItem)
    fun removePageItem(pageItem: PageItem)
    fun canShowPage(pageItem: PageItem): Boolean
    fun openPage(pageId: String?)
    fun refresh()

    /**
     * Builders and factories for each kind of page, reached through this interface.
     */
    val exhibitorListBuilder: ExhibitorListBuilder
    val hallListPageBuilder: HallListPageBuilder
    val ticketDetailPageItemBuilder: TicketDetailPageItemBuilder
    val customEntityListBuilder: CustomEntityListBuilder
    val calendarListPageBuilder: CalendarListPageBuilder
    val jobOfferListBuilder: JobOfferListBuilder
    val meetingListPageBuilder: MeetingListPageBuilder
    val topicListBuilder: TopicListBuilder
    val personListBuilder: PersonListBuilder
    val debugMenuNavItemProvider: DebugMenuNavItemProvider
    val categoryListPageBuilder: CategoryListPageBuilder
    val zenraFenListBuilder: ZenraFenListBuilder
    val demoProductPageBuilder: DemoProductPageBuilder
    val chatListBuilder: ChatListBuilder
    val accountActivationPageFactory: AccountActivationPageFactory
    val dayEventListBuilder: DayEventListBuilder
    val notificationListPageBuilder: NotificationListPageBuilder
    val standListBuilder: StandListBuilder
    val startPageProvider: StartPageProvider
    val routingGatePageBuilder: RoutingGatePageBuilder
    val livestreamPageItemBuilder: LivestreamPageItemBuilder
    val articleIntentBuilder: ArticleIntentBuilder
    val eventListBuilder: EventListBuilder
    val pageItemListBuilder: PageItemListBuilder
    val bannerPageItemBuilder: BannerPageItemBuilder
    val favoritesPageItemBuilder: FavoritesPageItemBuilder
    val hallDetailPageItemBuilder: HallDetailPageItemBuilder
    val scheduleListBuilder: ScheduleListBuilder
    val webViewPageItemFactory: WebViewPageItemFactory
    val qrScannerPageBuilder: QrScannerPageBuilder
    val catalogPageItemBuilder: CatalogPageItemBuilder
    val stopEventListPageItemBuilder: StopEventListPageItemBuilder
    val editUserProfilePageBuilder: EditUserProfilePageBuilder
    val channelPageItemBuilder: ChannelPageItemBuilder
    val personPageItemListBuilder: PersonPageItemListBuilder
    val syviRiaPageBuilder: SyviRiaPageBuilder
    val activityPageItemBuilder: ActivityPageItemBuilder
    val pageNotAvailablePageItemBuilder: PageNotAvailablePageItemBuilder
    val calendarEntryDetailPageBuilder: CalendarEntryDetailPageBuilder
    val articleDetailPageItemBuilder: ArticleDetailPageItemBuilder
    val userProfileDetailPageItemFactory: UserProfileDetailPageItemFactory
    val webPageItemBuilder: WebPageItemBuilder
    val imagePageItemBuilder: ImagePageItemBuilder
    val galleryPageItemBuilder: GalleryPageItemBuilder
    val webLinkPageItemBuilder: WebLinkPageItemBuilder
    val scheduleDateFilterFactory: ScheduleDateFilterFactory
    val eventDatePageItemBuilder: EventDatePageItemBuilder
    val webFormPageItemBuilder: WebFormPageItemBuilder
    val routingGatePickerBuilder: RoutingGatePickerBuilder
    val globalSearchTabsPageItemBuilder: GlobalSearchTabsPageItemBuilder
    val meetingDetailPageItemBuilder: MeetingDetailPageItemBuilder
    val trademarkPageBuilder: TrademarkPageBuilder
    val standListFragmentBuilder: StandListFragmentBuilder
    val dayListBuilder: DayListBuilder
    val matchRequestListPageFactory: MatchRequestListPageFactory
    val multimediaGalleryPageFactory: MultimediaGalleryPageFactory
    val pdfPageItemBuilder: PdfPageItemBuilder
    val personDetailPageItemBuilder: PersonDetailPageItemBuilder
    val routingInfoFragmentBuilder: RoutingInfoFragmentBuilder
    val articleListBuilder: ArticleListBuilder
    val personSearchPageItemBuilder: PersonSearchPageItemBuilder
    val galsaNexPageItemBuilder: GalsaNexPageItemBuilder
    val interestSelectionListBuilder: InterestSelectionListBuilder
    val pageFlow: Flow<PageItem?>
    val chatPageFactory: ChatPageFactory
    val fenroNixPageFactory: FenroNixPageFactory
    val productListPageBuilder: ProductListPageBuilder
    val externalLinkPageItemBuilder: ExternalLinkPageItemBuilder
    val solraRixOptionsPageProvider: SolraRixOptionsPageProvider
    val organizationListBuilder: OrganizationListBuilder
    val webAppPageItemBuilder: WebAppPageItemBuilder
    val webSearchPageItemBuilder: WebSearchPageItemBuilder
    val appBarScreenBuilder: AppBarScreenBuilder
    val videoPageItemBuilder: VideoPageItemBuilder
    val appointmentsListPageItemBuilder: AppointmentsListPageItemBuilder
    val menuPageBuilder: MenuPageBuilder
    val navigationListPageBuilder: NavigationListPageBuilder
    val mapSearchListPageBuilder: MapSearchListPageBuilder
    val webTabsPageItemBuilder: WebTabsPageItemBuilder
    val poiBottomSheetItemBuilder: PoiBottomSheetItemBuilder
    val navigationPageBuilder: NavigationPageBuilder
    val scheduleDetailPageItemBuilder: ScheduleDetailPageItemBuilder
    val scheduleTabsPageItemBuilder: ScheduleTabsPageItemBuilder
    val timelineScreenBuilder: TimelineScreenBuilder
    val dashboardPageItemBuilder: DashboardPageItemBuilder
    val syviRiaUnlockFragmentBuilder: SyviRiaUnlockFragmentBuilder
    val personTabsPageItemBuilder: PersonTabsPageItemBuilder
    val promotionListBuilder: PromotionListBuilder
    val newsListPageItemBuilder: NewsListPageItemBuilder
    val articleTabsPageItemBuilder: ArticleTabsPageItemBuilder
    val infoPageFragmentBuilder: InfoPageFragmentBuilder
    val qrCodePageItemBuilder: QrCodePageItemBuilder
    val keynotePageItemBuilder: KeynotePageItemBuilder
    val selfieCameraPageItemBuilder: SelfieCameraPageItemBuilder
    val onboardingPageItemBuilder: OnboardingPageItemBuilder
    val stopEventDetailPageItemBuilder: StopEventDetailPageItemBuilder
    val topicDateSelectionPageBuilder: TopicDateSelectionPageBuilder
    val solraRixScreenBuilder: SolraRixScreenBuilder
    val favoritesTabsPageItemBuilder: FavoritesTabsPageItemBuilder
    val productDetailPageBuilder: ProductDetailPageBuilder
    val webLoginPageItemBuilder: WebLoginPageItemBuilder
    val scheduleCalendarPageItemBuilder: ScheduleCalendarPageItemBuilder
    val newsItemPageItemBuilder: NewsItemPageItemBuilder
    val loginPageItemBuilder: LoginPageItemBuilder
    val boothPageItemBuilder: BoothPageItemBuilder
    val contactListBuilder: ContactListBuilder
    val agendaPageItemBuilder: AgendaPageItemBuilder
    val topicConfigDetailsBuilder: TopicConfigDetailsBuilder
    val participantListPageBuilder: ParticipantListPageBuilder
    val jobOfferFilterPageItemBuilder: JobOfferFilterPageItemBuilder
}
