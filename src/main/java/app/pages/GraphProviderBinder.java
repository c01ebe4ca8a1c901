/*
 * Static setters that fill a PageManager's fields one at a time, each method assigning exactly one
 * field from its argument. Every method except bindShortcutManager stores a javax.inject.Provider
 * rather than a built object, so no builder is created here; one comes into existence only when a
 * later get() call asks for it. Each method writes a field that no other method writes, so the
 * calls may run in any order, and calling one method twice keeps the last value. Nothing is
 * checked, so a null argument is stored unchanged.
 */
package app.pages;

import calendar2.CalendarListPageBuilder;
import calendar3.CalendarEntryDetailPageBuilder;
import app.catalog4.DayListBuilder;
import app.catalog4.LocationListBuilder;
import app.category.CategoryListPageBuilder;
import app.category.InterestSelectionListBuilder;
import app.chat2.ChatPageItemBuilder;
import app.chat2.ConversationListPageItemBuilder;
import app.communication.AccountActivationPageFactory;
import app.communication.CommunicationCenterPageFactory;
import app.communication.MatchListsPageItemBuilder;
import app.communication.QrCodePageItemBuilder;
import app.consent2.UserConsentPageBuilder;
import app.dashboard.StartPageProvider;
import calrira.DemoProductHistoryPageBuilder;
import app.demoproduct2.DemoProductsListPageItemProvider;
import pelnenex.DemoProductPageBuilder;
import detail.page.DetailPageFragmentBuilder;
import detail.page.NewsItemPageItemBuilder;
import detail.page.NewsListPageItemBuilder;
import app.zenrafen.DocumentMediaListBuilder;
import app.drawer.data.ShortcutUpdater;
import app.entitylist.CustomEntityListBuilder;
import app.event.EventTrackingBuilder;
import app.eventdate.SearchPageProvider;
import eventdate.EventDatePageItemBuilder;
import app.eventlist.DayEventListBuilder;
import app.catalog4.EventListBuilder;
import app.fragment.ParticipantListPageBuilder;
import app.hall.HallListPageBuilder;
import app.solrarix.StandLogoBuilder;
import solrarix.filter.MapSearchListPageBuilder;
import app.solrarix.options.HallPlanOptionsPageProvider;
import app.solrarix.provider.HallPlanScreenBuilder;
import app.hilt.RequestsHeader;
import app.imagepage.ImagePageItemBuilder;
import infopage.InfoPageFragmentBuilder;
import app.injection.EntityListBuilder;
import app.galsanex.JobOfferPageItemBuilder;
import app.joboffers.JobOfferListBuilder;
import app.launcher.ArticleIntentBuilder;
import app.launcher.EditionDetailIntentBuilder;
import app.launcher.EditionGridLauncher;
import app.list.ListPresenter;
import app.listitem.ContactListBuilder;
import app.listitem.PersonFunctionListBuilder;
import app.listitem.PersonListBuilder;
import app.listpages.FilteredListPageItem;
import app.listpages.MapSearchItemProvider;
import app.listpages.PageItemListBuilder;
import matchrequest.MatchRequestListPageFactory;
import meeting.list.MeetingListPageBuilder;
import multimedia.gallery.MultimediaGalleryPageFactory;
import navigation2.LayoutPageBuilder;
import navigation2.MenuPageBuilder;
import navigation2.NavigationListPageBuilder;
import navigation2.NavigationPageBuilderImpl;
import networking.contactlist.ContactListAdapter;
import news.NewsItemBuilder;
import news2.NewsListBuilder;
import tormetra.NotificationListPageBuilder;
import app.organization.ExhibitorStringListBuilder;
import app.organization.OrganizationListBuilder;
import app.organization.StandListBuilder;
import organization.detail.OrganizationRequestBuilder;
import app.pageitems.ActivityPageItemBuilder;
import app.pageitems.ExternalLinkPageItemBuilder;
import app.pageitems.MatchProfileInterestsPageItemBuilder;
import app.pageitems.OptionsPageItemBuilder;
import app.pageitems.PageNotAvailablePageItemBuilder;
import app.pageitems.ProfileSettingsPageItemBuilder;
import app.pageitems.ProgressBarItemProvider;
import app.pageitems.TwitterPageItemBuilder;
import app.pageitems.WebViewPageItemFactory;
import app.pageitems2.ChannelPageItemBuilder;
import app.pageitems2.DiscoverPageItemFactory;
import app.pageitems2.PoiBottomSheetItemBuilder;
import app.person2.PersonDetailPageItemBuilder;
import app.person2.PersonDetailPageItemBuilder2;
import app.product.inject.ProductPageItemFactory;
import app.product.inject.TopicConfigDetailsBuilder;
import productdetail.ProductDetailPageBuilder;
import app.productlist.ProductListPageBuilder;
import app.promotion2.PromotionListBuilder;
import promotion.PromotionPageItemBuilder;
import app.routing2.RoutingGatePageBuilder;
import app.routing2.RoutingGatePickerBuilder;
import app.routing2.RoutingInfoFragmentBuilder;
import app.routing2.ScheduleListBuilder;
import app.routing2.TopicDateSelectionPageBuilder;
import app.routing2.TopicListBuilder;
import app.scanning.QrCodePageFactory;
import app.scanning.QrScannerPageBuilder;
import app.scanning.TicketGuardPageBuilder;
import app.schedule3.ScheduleFilterPagePool;
import app.schedule3.SchedulePagePool;
import evlalor.SectionsItemFactory;
import app.selfie.SelfieCameraBinding;
import dh.ArticleListBuilder;
import stand.list.StandListFragmentBuilder;
import stopevent.StopEventListPageItemBuilder;
import app.ticket.TicketDetailPageItemBuilder;
import app.tickets.ContentPresenter;
import app.tickets.ListItemPresenter;
import timeline.TimelineScreenBuilder;
import app.trademark2.TrademarkPageBuilder;
import app.trademark3.TrademarkListPageItemBuilder;
import ui.PageItemFactory;
import ui.appbar.AppBarScreenBuilder;
import userprofile.UserProfileDetailPageItemFactory;
import video.VideoPageItemBuilder;
import de.elmenex.messeapp.core.legacy.feature.pdfpage.PdfPageItemBuilder;
import de.elmenex.messeapp.core.legacy.pageitem.list.AppointmentsListPageItemBuilder;
import de.elmenex.messeapp.core.legacy.pageitem.list.GlobalSearchTabsPageItemBuilder;
import de.elmenex.messeapp.core.legacy.pageitem.list.PersonPageItemListBuilder;
import de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuNavItemProvider;
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfilePageBuilder;
import io.realm.Realm;

import javax.inject.Provider;
import app.category.CategoriesListPageBuilder;
import app.chat2.MessageListPageItemBuilder;
import app.content.ContentPageItemBuilder;
import app.feature.FeaturePageItemBuilder;
import app.routing2.ScheduleDateFilterFactory;
import app.routing2.TabsFragmentBuilder;
import app.syviria.TicketGuardUnlockFragmentBuilder;

/**
 * Holds no state of its own. Every method writes through the passed PageManager, which must be
 * non-null or the field assignment throws NullPointerException.
 */
public final class GraphProviderBinder {
    /**
     * Keeps the provider itself, so no DemoProductsListPageItemProvider is built at bind time; one
     * appears only when the stored provider's get() runs.
     */
    public static void bindDemoProductsListPageItemBuilderProvider(PageManager instance, Provider<DemoProductsListPageItemProvider> demoProductsListPageItemBuilderProvider) {
        instance.demoProductsListPageItemBuilderProvider = demoProductsListPageItemBuilderProvider;
    }

    /**
     * The field named for organization detail holds a provider of OrganizationRequestBuilder from
     * organization.detail; whatever reads it gets that type.
     */
    public static void bindOrganizationDetailPageItemBuilderProvider(PageManager instance, Provider<OrganizationRequestBuilder> organizationDetailPageItemBuilderProvider) {
        instance.organizationDetailPageItemBuilderProvider = organizationDetailPageItemBuilderProvider;
    }

    /**
     * A second call with another DiscoverPageItemFactory provider replaces the first, because the
     * field is simply overwritten.
     */
    public static void bindDiscoverPageItemBuilderProvider(PageManager instance, Provider<DiscoverPageItemFactory> discoverPageItemBuilderProvider) {
        instance.discoverPageItemBuilderProvider = discoverPageItemBuilderProvider;
    }

    /**
     * A null argument is stored as is, leaving pageNotAvailablePageItemBuilderProvider null on the
     * manager.
     */
    public static void bindPageNotAvailablePageItemBuilderProvider(PageManager instance, Provider<PageNotAvailablePageItemBuilder> pageNotAvailablePageItemBuilderProvider) {
        instance.pageNotAvailablePageItemBuilderProvider = pageNotAvailablePageItemBuilderProvider;
    }

    /**
     * The field name speaks of a page item builder, but the stored type is
     * DocumentMediaListBuilder from app.zenrafen, and the type decides what get() returns.
     */
    public static void bindDocumentMediaListPageItemBuilderProvider(PageManager instance, Provider<DocumentMediaListBuilder> documentMediaListPageItemBuilderProvider) {
        instance.documentMediaListPageItemBuilderProvider = documentMediaListPageItemBuilderProvider;
    }

    /**
     * Only this binding takes a type from the pdfpage feature package; like the others, it keeps
     * the provider rather than a built builder.
     */
    public static void bindPdfPageItemBuilderProvider(PageManager instance, Provider<PdfPageItemBuilder> pdfPageItemBuilderProvider) {
        instance.pdfPageItemBuilderProvider = pdfPageItemBuilderProvider;
    }

    /**
     * detail.page also supplies the two news builders bound further down; this field takes its
     * DetailPageFragmentBuilder provider.
     */
    public static void bindDynamicDetailPageItemBuilderProvider(PageManager instance, Provider<DetailPageFragmentBuilder> dynamicDetailPageItemBuilderProvider) {
        instance.dynamicDetailPageItemBuilderProvider = dynamicDetailPageItemBuilderProvider;
    }

    /**
     * One of three bindings whose types come from the legacy pageitem.list package, together with
     * AppointmentsListPageItemBuilder and GlobalSearchTabsPageItemBuilder.
     */
    public static void bindPersonBindingToEntityListPageItemBuilderProvider(PageManager instance, Provider<PersonPageItemListBuilder> personBindingToEntityListPageItemBuilderProvider) {
        instance.personBindingToEntityListPageItemBuilderProvider = personBindingToEntityListPageItemBuilderProvider;
    }

    /**
     * Takes the profile editing builder from the legacy ui.profile package, the only type bound
     * from there.
     */
    public static void bindEditUserProfilePageItemBuilderProvider(PageManager instance, Provider<EditUserProfilePageBuilder> editUserProfilePageItemBuilderProvider) {
        instance.editUserProfilePageItemBuilderProvider = editUserProfilePageItemBuilderProvider;
    }

    /**
     * PersonDetailPageItemBuilder goes here, while PersonDetailPageItemBuilder2 goes to
     * sotUserDetailPageItemBuilderProvider; the compiler keeps the two apart because their types
     * differ.
     */
    public static void bindPersonDetailPageItemBuilderProvider(PageManager instance, Provider<PersonDetailPageItemBuilder> personDetailPageItemBuilderProvider) {
        instance.personDetailPageItemBuilderProvider = personDetailPageItemBuilderProvider;
    }

    /**
     * app.launcher supplies three bound types: this EditionDetailIntentBuilder,
     * ArticleIntentBuilder and EditionGridLauncher.
     */
    public static void bindEditionDetailActivityPageItemBuilderProvider(PageManager instance, Provider<EditionDetailIntentBuilder> editionDetailActivityPageItemBuilderProvider) {
        instance.editionDetailActivityPageItemBuilderProvider = editionDetailActivityPageItemBuilderProvider;
    }

    /**
     * One of three app.listitem builders bound here, alongside PersonListBuilder and
     * ContactListBuilder.
     */
    public static void bindPersonFunctionListBuilderProvider(PageManager instance, Provider<PersonFunctionListBuilder> personFunctionListBuilderProvider) {
        instance.personFunctionListBuilderProvider = personFunctionListBuilderProvider;
    }

    /**
     * Here the field and the type share a name. Because only the provider is stored, no
     * EditionGridLauncher is built until get() is called.
     */
    public static void bindEditionGridLauncherProvider(PageManager instance, Provider<EditionGridLauncher> editionGridLauncherProvider) {
        instance.editionGridLauncherProvider = editionGridLauncherProvider;
    }

    /**
     * personsListPageItemBuilderProvider receives PersonListBuilder; the PersonPageItemListBuilder
     * provider goes to a separate field through
     * bindPersonBindingToEntityListPageItemBuilderProvider.
     */
    public static void bindPersonsListPageItemBuilderProvider(PageManager instance, Provider<PersonListBuilder> personsListPageItemBuilderProvider) {
        instance.personsListPageItemBuilderProvider = personsListPageItemBuilderProvider;
    }

    /**
     * The entity list field holds FilteredListPageItem from app.listpages, not EntityListBuilder
     * from app.injection, which goes to linksListPageItemBuilderProvider.
     */
    public static void bindEntityListPageItemBuilderProvider(PageManager instance, Provider<FilteredListPageItem> entityListPageItemBuilderProvider) {
        instance.entityListPageItemBuilderProvider = entityListPageItemBuilderProvider;
    }

    /**
     * Bound under the POI detail field name, but the type is PoiBottomSheetItemBuilder from
     * app.pageitems2, the same package as the discover and channel builders.
     */
    public static void bindPoiDetailPageItemBuilderProvider(PageManager instance, Provider<PoiBottomSheetItemBuilder> poiDetailPageItemBuilderProvider) {
        instance.poiDetailPageItemBuilderProvider = poiDetailPageItemBuilderProvider;
    }

    /**
     * Uses eventdate.EventDatePageItemBuilder; app.eventdate is a different package and supplies
     * SearchPageProvider instead.
     */
    public static void bindEventDateDetailPageItemBuilderProvider(PageManager instance, Provider<EventDatePageItemBuilder> eventDateDetailPageItemBuilderProvider) {
        instance.eventDateDetailPageItemBuilderProvider = eventDateDetailPageItemBuilderProvider;
    }

    /**
     * The product detail field takes ProductDetailPageBuilder from productdetail, separate from
     * the product page factory bound by bindProductPageItemFactoryProvider.
     */
    public static void bindProductDetailPageItemBuilderProvider(PageManager instance, Provider<ProductDetailPageBuilder> productDetailPageItemBuilderProvider) {
        instance.productDetailPageItemBuilderProvider = productDetailPageItemBuilderProvider;
    }

    /**
     * app.catalog4 supplies three types here: LocationListBuilder, DayListBuilder and
     * EventListBuilder.
     */
    public static void bindLocationListBuilderProvider(PageManager instance, Provider<LocationListBuilder> locationListBuilderProvider) {
        instance.locationListBuilderProvider = locationListBuilderProvider;
    }

    /**
     * The product list builder comes from app.productlist; like every Provider binding, it is
     * stored without calling get().
     */
    public static void bindProductsListPageItemBuilderProvider(PageManager instance, Provider<ProductListPageBuilder> productsListPageItemBuilderProvider) {
        instance.productsListPageItemBuilderProvider = productsListPageItemBuilderProvider;
    }

    /**
     * The event dates compose list field holds SearchPageProvider from app.eventdate, a name
     * unrelated to the field's.
     */
    public static void bindEventDatesComposeListPageItemBuilderProvider(PageManager instance, Provider<SearchPageProvider> eventDatesComposeListPageItemBuilderProvider) {
        instance.eventDatesComposeListPageItemBuilderProvider = eventDatesComposeListPageItemBuilderProvider;
    }

    /**
     * Stores the ProfileSettingsPageItemBuilder provider; no settings page exists until later code
     * asks the provider for one.
     */
    public static void bindProfileSettingsPageItemBuilderProvider(PageManager instance, Provider<ProfileSettingsPageItemBuilder> profileSettingsPageItemBuilderProvider) {
        instance.profileSettingsPageItemBuilderProvider = profileSettingsPageItemBuilderProvider;
    }

    /**
     * Takes the same type as bindEventsListPageItemBuilderProvider, but the two fields are
     * separate, so they may hold different providers and setting one leaves the other unchanged.
     */
    public static void bindEventDatesListPageItemBuilderProvider(PageManager instance, Provider<EventListBuilder> eventDatesListPageItemBuilderProvider) {
        instance.eventDatesListPageItemBuilderProvider = eventDatesListPageItemBuilderProvider;
    }

    /**
     * The field holds a provider of a provider type: get() returns a ProgressBarItemProvider, not
     * a progress bar item itself.
     */
    public static void bindProgressBarItemProvider(PageManager instance, Provider<ProgressBarItemProvider> progressBarItemProvider) {
        instance.progressBarItemProvider = progressBarItemProvider;
    }

    /**
     * The event detail field takes EventTrackingBuilder from app.event; the field name and the
     * type name do not match.
     */
    public static void bindEventDetailPageItemBuilderProvider(PageManager instance, Provider<EventTrackingBuilder> eventDetailPageItemBuilderProvider) {
        instance.eventDetailPageItemBuilderProvider = eventDetailPageItemBuilderProvider;
    }

    /**
     * The promotion detail builder comes from the promotion package, while the list builder in the
     * next binding comes from app.promotion2.
     */
    public static void bindPromotionDetailPageItemBuilderProvider(PageManager instance, Provider<PromotionPageItemBuilder> promotionDetailPageItemBuilderProvider) {
        instance.promotionDetailPageItemBuilderProvider = promotionDetailPageItemBuilderProvider;
    }

    /**
     * The second of two fields typed Provider<EventListBuilder>; the same provider object may be
     * passed to both binders or a different one to each.
     */
    public static void bindEventsListPageItemBuilderProvider(PageManager instance, Provider<EventListBuilder> eventsListPageItemBuilderProvider) {
        instance.eventsListPageItemBuilderProvider = eventsListPageItemBuilderProvider;
    }

    /**
     * Takes PromotionListBuilder from app.promotion2; calling this again overwrites the previous
     * provider.
     */
    public static void bindPromotionsListPageItemBuilderProvider(PageManager instance, Provider<PromotionListBuilder> promotionsListPageItemBuilderProvider) {
        instance.promotionsListPageItemBuilderProvider = promotionsListPageItemBuilderProvider;
    }

    /**
     * app.organization supplies this ExhibitorStringListBuilder as well as OrganizationListBuilder
     * and StandListBuilder.
     */
    public static void bindExhibitorStringAttributeListPageItemBuilderProvider(PageManager instance, Provider<ExhibitorStringListBuilder> exhibitorStringAttributeListPageItemBuilderProvider) {
        instance.exhibitorStringAttributeListPageItemBuilderProvider = exhibitorStringAttributeListPageItemBuilderProvider;
    }

    /**
     * QrCodePageFactory comes from app.scanning, while the differently named QrCodePageItemBuilder
     * from app.communication goes to matchQRCodePageItemBuilderProvider.
     */
    public static void bindQrCodePageFactoryProvider(PageManager instance, Provider<QrCodePageFactory> qrCodePageFactoryProvider) {
        instance.qrCodePageFactoryProvider = qrCodePageFactoryProvider;
    }

    /**
     * The exhibitors list field takes OrganizationListBuilder; the field name and the type name
     * differ.
     */
    public static void bindExhibitorsListPageItemBuilderProvider(PageManager instance, Provider<OrganizationListBuilder> exhibitorsListPageItemBuilderProvider) {
        instance.exhibitorsListPageItemBuilderProvider = exhibitorsListPageItemBuilderProvider;
    }

    /**
     * Unlike the page bindings, this provider yields a Realm database instance. Only the provider
     * is stored, so no Realm is obtained at bind time.
     */
    public static void bindRealmProvider(PageManager instance, Provider<Realm> realmProvider) {
        instance.realmProvider = realmProvider;
    }

    /**
     * Stores the ExternalLinkPageItemBuilder provider unchanged; a null argument stays null on the
     * manager.
     */
    public static void bindExternalLinkPageItemBuilderProvider(PageManager instance, Provider<ExternalLinkPageItemBuilder> externalLinkPageItemBuilderProvider) {
        instance.externalLinkPageItemBuilderProvider = externalLinkPageItemBuilderProvider;
    }

    /**
     * The requests list field holds RequestsHeader from app.hilt, a type whose name does not match
     * the field's.
     */
    public static void bindRequestsListPageItemBuilderProvider(PageManager instance, Provider<RequestsHeader> requestsListPageItemBuilderProvider) {
        instance.requestsListPageItemBuilderProvider = requestsListPageItemBuilderProvider;
    }

    /**
     * The favourite navigation field takes MenuPageBuilder, one of four navigation2 types bound
     * here with LayoutPageBuilder, NavigationListPageBuilder and NavigationPageBuilderImpl.
     */
    public static void bindFavoriteNavigationPageItemBuilderProvider(PageManager instance, Provider<MenuPageBuilder> favoriteNavigationPageItemBuilderProvider) {
        instance.favoriteNavigationPageItemBuilderProvider = favoriteNavigationPageItemBuilderProvider;
    }

    /**
     * The routing destination list field takes ScheduleListBuilder from app.routing2, the package
     * that supplies most of the routing bindings.
     */
    public static void bindRoutingDestinationListPageItemBuilderProvider(PageManager instance, Provider<ScheduleListBuilder> routingDestinationListPageItemBuilderProvider) {
        instance.routingDestinationListPageItemBuilderProvider = routingDestinationListPageItemBuilderProvider;
    }

    /**
     * FavoritesPageFactory is not imported, so it resolves to a class in this same package.
     */
    public static void bindFavoritesViewPagerPageItemBuilderProvider(PageManager instance, Provider<FavoritesPageFactory> favoritesViewPagerPageItemBuilderProvider) {
        instance.favoritesViewPagerPageItemBuilderProvider = favoritesViewPagerPageItemBuilderProvider;
    }

    /**
     * Takes RoutingGatePageBuilder; the gate picker builder from the same package goes to its own
     * field in a later binding.
     */
    public static void bindRoutingGatePageItemBuilderProvider(PageManager instance, Provider<RoutingGatePageBuilder> routingGatePageItemBuilderProvider) {
        instance.routingGatePageItemBuilderProvider = routingGatePageItemBuilderProvider;
    }

    /**
     * The flexible navigation field takes NavigationListPageBuilder from navigation2.
     */
    public static void bindFlexibleNavigationPageItemBuilderProvider(PageManager instance, Provider<NavigationListPageBuilder> flexibleNavigationPageItemBuilderProvider) {
        instance.flexibleNavigationPageItemBuilderProvider = flexibleNavigationPageItemBuilderProvider;
    }

    /**
     * Stores the RoutingGatePickerBuilder provider; this field and the gate page field are
     * independent.
     */
    public static void bindRoutingGatePickerPageItemBuilderProvider(PageManager instance, Provider<RoutingGatePickerBuilder> routingGatePickerPageItemBuilderProvider) {
        instance.routingGatePickerPageItemBuilderProvider = routingGatePickerPageItemBuilderProvider;
    }

    /**
     * The global search list field takes AppointmentsListPageItemBuilder, while the field named
     * for appointments is bound to PageItemListBuilder by
     * bindAppointmentsListPageItemBuilderProvider.
     */
    public static void bindGlobalSearchListPageItemBuilderProvider(PageManager instance, Provider<AppointmentsListPageItemBuilder> globalSearchListPageItemBuilderProvider) {
        instance.globalSearchListPageItemBuilderProvider = globalSearchListPageItemBuilderProvider;
    }

    /**
     * Takes RoutingInfoFragmentBuilder; as elsewhere, the provider is kept and not called here.
     */
    public static void bindRoutingInfoPageItemBuilderProvider(PageManager instance, Provider<RoutingInfoFragmentBuilder> routingInfoPageItemBuilderProvider) {
        instance.routingInfoPageItemBuilderProvider = routingInfoPageItemBuilderProvider;
    }

    /**
     * The global search field with match lists takes GlobalSearchTabsPageItemBuilder from the
     * legacy pageitem.list package.
     */
    public static void bindGlobalSearchWithMatchListsPageItemBuilderProvider(PageManager instance, Provider<GlobalSearchTabsPageItemBuilder> globalSearchWithMatchListsPageItemBuilderProvider) {
        instance.globalSearchWithMatchListsPageItemBuilderProvider = globalSearchWithMatchListsPageItemBuilderProvider;
    }

    /**
     * The routing item list field holds TopicListBuilder from app.routing2.
     */
    public static void bindRoutingItemListPageItemBuilderProvider(PageManager instance, Provider<TopicListBuilder> routingItemListPageItemBuilderProvider) {
        instance.routingItemListPageItemBuilderProvider = routingItemListPageItemBuilderProvider;
    }

    /**
     * The hall plan options field takes HallPlanOptionsPageProvider from app.solrarix.options.
     */
    public static void bindGmHallPlanOptionsItemBuilderProvider(PageManager instance, Provider<HallPlanOptionsPageProvider> gmHallPlanOptionsItemBuilderProvider) {
        instance.gmHallPlanOptionsItemBuilderProvider = gmHallPlanOptionsItemBuilderProvider;
    }

    /**
     * The hall plan page field with the gm prefix takes StandLogoBuilder from app.solrarix, unlike
     * hallPlanPageItemBuilderProvider, which takes HallPlanScreenBuilder.
     */
    public static void bindGmHallPlanPageItemBuilderProvider(PageManager instance, Provider<StandLogoBuilder> gmHallPlanPageItemBuilderProvider) {
        instance.gmHallPlanPageItemBuilderProvider = gmHallPlanPageItemBuilderProvider;
    }

    /**
     * The routing route field takes ScheduleDateFilterFactory; the field name and the type name do
     * not match.
     */
    public static void bindRoutingRoutePageItemBuilderProvider(PageManager instance, Provider<ScheduleDateFilterFactory> routingRoutePageItemBuilderProvider) {
        instance.routingRoutePageItemBuilderProvider = routingRoutePageItemBuilderProvider;
    }

    /**
     * The routing page field takes TabsFragmentBuilder from app.routing2.
     */
    public static void bindRoutingPageItemBuilderProvider(PageManager instance, Provider<TabsFragmentBuilder> routingPageItemBuilderProvider) {
        instance.routingPageItemBuilderProvider = routingPageItemBuilderProvider;
    }

    /**
     * hallPlanPageItemBuilderProvider takes HallPlanScreenBuilder from app.solrarix.provider, a
     * different type from the one in the gm-prefixed hall plan field.
     */
    public static void bindHallPlanPageItemBuilderProvider(PageManager instance, Provider<HallPlanScreenBuilder> hallPlanPageItemBuilderProvider) {
        instance.hallPlanPageItemBuilderProvider = hallPlanPageItemBuilderProvider;
    }

    /**
     * ScheduleFilterPagePool comes from app.schedule3, which also supplies SchedulePagePool for
     * the schedule page field.
     */
    public static void bindScheduleFilterPagePoolProvider(PageManager instance, Provider<ScheduleFilterPagePool> scheduleFilterPagePoolProvider) {
        instance.scheduleFilterPagePoolProvider = scheduleFilterPagePoolProvider;
    }

    /**
     * Takes HallListPageBuilder from app.hall; a repeated call replaces the stored provider.
     */
    public static void bindHallsListPageItemBuilderProvider(PageManager instance, Provider<HallListPageBuilder> hallsListPageItemBuilderProvider) {
        instance.hallsListPageItemBuilderProvider = hallsListPageItemBuilderProvider;
    }

    /**
     * The schedule page field holds SchedulePagePool, a pool type with a builder-style field name.
     */
    public static void bindSchedulePageItemBuilderProvider(PageManager instance, Provider<SchedulePagePool> schedulePageItemBuilderProvider) {
        instance.schedulePageItemBuilderProvider = schedulePageItemBuilderProvider;
    }

    /**
     * app.communication supplies four bound types: this AccountActivationPageFactory,
     * CommunicationCenterPageFactory, MatchListsPageItemBuilder and QrCodePageItemBuilder.
     */
    public static void bindAccountActivationPageItemBuilderProvider(PageManager instance, Provider<AccountActivationPageFactory> accountActivationPageItemBuilderProvider) {
        instance.accountActivationPageItemBuilderProvider = accountActivationPageItemBuilderProvider;
    }

    /**
     * Stores the ImagePageItemBuilder provider from app.imagepage without creating a builder.
     */
    public static void bindImagePageItemBuilderProvider(PageManager instance, Provider<ImagePageItemBuilder> imagePageItemBuilderProvider) {
        instance.imagePageItemBuilderProvider = imagePageItemBuilderProvider;
    }

    /**
     * The sections item field takes SectionsItemFactory from evlalor.
     */
    public static void bindSectionsItemProvider(PageManager instance, Provider<SectionsItemFactory> sectionsItemProvider) {
        instance.sectionsItemProvider = sectionsItemProvider;
    }

    /**
     * The unlock method field takes TicketGuardUnlockFragmentBuilder from app.syviria, while the
     * QR unlock field takes TicketGuardPageBuilder from app.scanning.
     */
    public static void bindTicketGuardUnlockMethodPageItemBuilderProvider(PageManager instance, Provider<TicketGuardUnlockFragmentBuilder> ticketGuardUnlockMethodPageItemBuilderProvider) {
        instance.ticketGuardUnlockMethodPageItemBuilderProvider = ticketGuardUnlockMethodPageItemBuilderProvider;
    }

    /**
     * Takes InfoPageFragmentBuilder from infopage; no info page is built here.
     */
    public static void bindInfoPageItemBuilderProvider(PageManager instance, Provider<InfoPageFragmentBuilder> infoPageItemBuilderProvider) {
        instance.infoPageItemBuilderProvider = infoPageItemBuilderProvider;
    }

    /**
     * The only binding that takes an object instead of a Provider, so the manager keeps this exact
     * ShortcutUpdater for every later use rather than asking for one on demand.
     */
    public static void bindShortcutManager(PageManager instance, ShortcutUpdater shortcutManager) {
        instance.shortcutManager = shortcutManager;
    }

    /**
     * The QR scanner field for the action handler takes QrScannerPageBuilder from app.scanning.
     */
    public static void bindActionHandlerQrCodeScannerPageItemBuilderProvider(PageManager instance, Provider<QrScannerPageBuilder> actionHandlerQrCodeScannerPageItemBuilderProvider) {
        instance.actionHandlerQrCodeScannerPageItemBuilderProvider = actionHandlerQrCodeScannerPageItemBuilderProvider;
    }

    /**
     * JobOfferPageItemBuilder comes from app.galsanex, while the job offers list builder in
     * another binding comes from app.joboffers.
     */
    public static void bindJobOfferPageItemBuilderProvider(PageManager instance, Provider<JobOfferPageItemBuilder> jobOfferPageItemBuilderProvider) {
        instance.jobOfferPageItemBuilderProvider = jobOfferPageItemBuilderProvider;
    }

    /**
     * The field with the sot prefix takes PersonDetailPageItemBuilder2 from app.person2, not the
     * plain PersonDetailPageItemBuilder.
     */
    public static void bindSotUserDetailPageItemBuilderProvider(PageManager instance, Provider<PersonDetailPageItemBuilder2> sotUserDetailPageItemBuilderProvider) {
        instance.sotUserDetailPageItemBuilderProvider = sotUserDetailPageItemBuilderProvider;
    }

    /**
     * Stores the ActivityPageItemBuilder provider from app.pageitems, the package that supplies
     * most of the generic page builders.
     */
    public static void bindActivityPageItemBuilderProvider(PageManager instance, Provider<ActivityPageItemBuilder> activityPageItemBuilderProvider) {
        instance.activityPageItemBuilderProvider = activityPageItemBuilderProvider;
    }

    /**
     * Takes JobOfferListBuilder; this field and the job offer detail field are set independently.
     */
    public static void bindJobOffersListPageItemBuilderProvider(PageManager instance, Provider<JobOfferListBuilder> jobOffersListPageItemBuilderProvider) {
        instance.jobOffersListPageItemBuilderProvider = jobOffersListPageItemBuilderProvider;
    }

    /**
     * The stand bindings list field takes StandListBuilder from app.organization, a different type
     * from the StandListFragmentBuilder in the stands list field.
     */
    public static void bindStandBindingsListPageItemBuilderProvider(PageManager instance, Provider<StandListBuilder> standBindingsListPageItemBuilderProvider) {
        instance.standBindingsListPageItemBuilderProvider = standBindingsListPageItemBuilderProvider;
    }

    /**
     * The appointments list field takes PageItemListBuilder from app.listpages, not
     * AppointmentsListPageItemBuilder, which goes to the global search list field.
     */
    public static void bindAppointmentsListPageItemBuilderProvider(PageManager instance, Provider<PageItemListBuilder> appointmentsListPageItemBuilderProvider) {
        instance.appointmentsListPageItemBuilderProvider = appointmentsListPageItemBuilderProvider;
    }

    /**
     * Takes MatchProfileInterestsPageItemBuilder; a null argument is stored as is.
     */
    public static void bindMatchProfileInterestsPageItemBuilderProvider(PageManager instance, Provider<MatchProfileInterestsPageItemBuilder> matchProfileInterestsPageItemBuilderProvider) {
        instance.matchProfileInterestsPageItemBuilderProvider = matchProfileInterestsPageItemBuilderProvider;
    }

    /**
     * The stands list field takes StandListFragmentBuilder from stand.list.
     */
    public static void bindStandsListPageItemBuilderProvider(PageManager instance, Provider<StandListFragmentBuilder> standsListPageItemBuilderProvider) {
        instance.standsListPageItemBuilderProvider = standsListPageItemBuilderProvider;
    }

    /**
     * featureStateProvider holds a provider of CalendarEntryPageFactory, which is not imported and
     * so resolves to this package; the field name and the type name do not match.
     */
    public static void bindFeatureStateProvider(PageManager instance, Provider<CalendarEntryPageFactory> featureStateProvider) {
        instance.featureStateProvider = featureStateProvider;
    }

    /**
     * The links list field takes EntityListBuilder from app.injection.
     */
    public static void bindLinksListPageItemBuilderProvider(PageManager instance, Provider<EntityListBuilder> linksListPageItemBuilderProvider) {
        instance.linksListPageItemBuilderProvider = linksListPageItemBuilderProvider;
    }

    /**
     * The start page field takes AppBarScreenBuilder from ui.appbar, while StartPageProvider goes
     * to the communication center dashboard field.
     */
    public static void bindStartPageItemBuilderProvider(PageManager instance, Provider<AppBarScreenBuilder> startPageItemBuilderProvider) {
        instance.startPageItemBuilderProvider = startPageItemBuilderProvider;
    }

    /**
     * The article field takes ArticleIntentBuilder from app.launcher.
     */
    public static void bindArticleActivityPageItemBuilderProvider(PageManager instance, Provider<ArticleIntentBuilder> articleActivityPageItemBuilderProvider) {
        instance.articleActivityPageItemBuilderProvider = articleActivityPageItemBuilderProvider;
    }

    /**
     * The map search filter field takes MapSearchListPageBuilder from solrarix.filter, separate
     * from the map search list field bound next.
     */
    public static void bindMapSearchListFilterPageItemBuilderProvider(PageManager instance, Provider<MapSearchListPageBuilder> mapSearchListFilterPageItemBuilderProvider) {
        instance.mapSearchListFilterPageItemBuilderProvider = mapSearchListFilterPageItemBuilderProvider;
    }

    /**
     * Takes StopEventListPageItemBuilder from stopevent; only the provider is kept.
     */
    public static void bindStopEventListPageItemBuilderProvider(PageManager instance, Provider<StopEventListPageItemBuilder> stopEventListPageItemBuilderProvider) {
        instance.stopEventListPageItemBuilderProvider = stopEventListPageItemBuilderProvider;
    }

    /**
     * The article list field takes ArticleListBuilder from dh.
     */
    public static void bindArticleListPageItemBuilderProvider(PageManager instance, Provider<ArticleListBuilder> articleListPageItemBuilderProvider) {
        instance.articleListPageItemBuilderProvider = articleListPageItemBuilderProvider;
    }

    /**
     * The map search list field takes MapSearchItemProvider from app.listpages, a different type
     * from the filter page builder.
     */
    public static void bindMapSearchListPageItemBuilderProvider(PageManager instance, Provider<MapSearchItemProvider> mapSearchListPageItemBuilderProvider) {
        instance.mapSearchListPageItemBuilderProvider = mapSearchListPageItemBuilderProvider;
    }

    /**
     * Stores the ContentPageItemBuilder provider from app.content; a later call overwrites it.
     */
    public static void bindContentPageItemBuilderProvider(PageManager instance, Provider<ContentPageItemBuilder> contentPageItemBuilderProvider) {
        instance.contentPageItemBuilderProvider = contentPageItemBuilderProvider;
    }

    /**
     * The page item factory field takes ui.PageItemFactory; calling get() on it is left to later
     * code.
     */
    public static void bindPageItemFactoryProvider(PageManager instance, Provider<PageItemFactory> pageItemFactoryProvider) {
        instance.pageItemFactoryProvider = pageItemFactoryProvider;
    }

    /**
     * Takes FeaturePageItemBuilder from app.feature; this binding is independent of
     * featureStateProvider.
     */
    public static void bindFeaturePageItemBuilderProvider(PageManager instance, Provider<FeaturePageItemBuilder> featurePageItemBuilderProvider) {
        instance.featurePageItemBuilderProvider = featurePageItemBuilderProvider;
    }

    /**
     * The match categories list field takes InterestSelectionListBuilder from app.category.
     */
    public static void bindMatchCategoriesListPageItemBuilderProvider(PageManager instance, Provider<InterestSelectionListBuilder> matchCategoriesListPageItemBuilderProvider) {
        instance.matchCategoriesListPageItemBuilderProvider = matchCategoriesListPageItemBuilderProvider;
    }

    /**
     * The ticket detail builder comes from app.ticket, while the ticket list and wallet fields
     * take presenter types from app.tickets.
     */
    public static void bindTicketDetailPageItemBuilderProvider(PageManager instance, Provider<TicketDetailPageItemBuilder> ticketDetailPageItemBuilderProvider) {
        instance.ticketDetailPageItemBuilderProvider = ticketDetailPageItemBuilderProvider;
    }

    /**
     * CalendarEntryDetailPageBuilder comes from calendar3, and the calendar list builder comes
     * from calendar2.
     */
    public static void bindCalendarEntryDetailPageItemBuilderProvider(PageManager instance, Provider<CalendarEntryDetailPageBuilder> calendarEntryDetailPageItemBuilderProvider) {
        instance.calendarEntryDetailPageItemBuilderProvider = calendarEntryDetailPageItemBuilderProvider;
    }

    /**
     * The match items list field takes ContactListBuilder from app.listitem.
     */
    public static void bindMatchItemsListPageItemBuilderProvider(PageManager instance, Provider<ContactListBuilder> matchItemsListPageItemBuilderProvider) {
        instance.matchItemsListPageItemBuilderProvider = matchItemsListPageItemBuilderProvider;
    }

    /**
     * The calendar item list field takes CalendarListPageBuilder from calendar2.
     */
    public static void bindCalendarItemListPageItemBuilderProvider(PageManager instance, Provider<CalendarListPageBuilder> calendarItemListPageItemBuilderProvider) {
        instance.calendarItemListPageItemBuilderProvider = calendarItemListPageItemBuilderProvider;
    }

    /**
     * Takes MatchListsPageItemBuilder from app.communication; only the provider is stored.
     */
    public static void bindMatchListsPageItemBuilderProvider(PageManager instance, Provider<MatchListsPageItemBuilder> matchListsPageItemBuilderProvider) {
        instance.matchListsPageItemBuilderProvider = matchListsPageItemBuilderProvider;
    }

    /**
     * The QR code unlock field takes TicketGuardPageBuilder from app.scanning.
     */
    public static void bindTicketGuardUnlockQRCodeScannerPageItemBuilderProvider(PageManager instance, Provider<TicketGuardPageBuilder> ticketGuardUnlockQRCodeScannerPageItemBuilderProvider) {
        instance.ticketGuardUnlockQRCodeScannerPageItemBuilderProvider = ticketGuardUnlockQRCodeScannerPageItemBuilderProvider;
    }

    /**
     * The camera field takes SelfieCameraBinding from app.selfie; the field name and the type name
     * do not match.
     */
    public static void bindCameraPageItemBuilderProvider(PageManager instance, Provider<SelfieCameraBinding> cameraPageItemBuilderProvider) {
        instance.cameraPageItemBuilderProvider = cameraPageItemBuilderProvider;
    }

    /**
     * The match QR code field takes QrCodePageItemBuilder from app.communication, not the
     * QrCodePageFactory from app.scanning.
     */
    public static void bindMatchQRCodePageItemBuilderProvider(PageManager instance, Provider<QrCodePageItemBuilder> matchQRCodePageItemBuilderProvider) {
        instance.matchQRCodePageItemBuilderProvider = matchQRCodePageItemBuilderProvider;
    }

    /**
     * The ticket list field takes ListItemPresenter from app.tickets, a presenter type under a
     * builder-style field name.
     */
    public static void bindTicketListPageItemBuilderProvider(PageManager instance, Provider<ListItemPresenter> ticketListPageItemBuilderProvider) {
        instance.ticketListPageItemBuilderProvider = ticketListPageItemBuilderProvider;
    }

    /**
     * CategoriesListPageBuilder with the plural name goes here; the singular
     * CategoryListPageBuilder goes to the category chips field.
     */
    public static void bindCategoriesListPageItemBuilderProvider(PageManager instance, Provider<CategoriesListPageBuilder> categoriesListPageItemBuilderProvider) {
        instance.categoriesListPageItemBuilderProvider = categoriesListPageItemBuilderProvider;
    }

    /**
     * Takes MatchRequestListPageFactory from matchrequest; a repeated call replaces it.
     */
    public static void bindMatchRequestListPageItemBuilderProvider(PageManager instance, Provider<MatchRequestListPageFactory> matchRequestListPageItemBuilderProvider) {
        instance.matchRequestListPageItemBuilderProvider = matchRequestListPageItemBuilderProvider;
    }

    /**
     * The ticket wallet field takes ContentPresenter from app.tickets.
     */
    public static void bindTicketWalletPageItemBuilderProvider(PageManager instance, Provider<ContentPresenter> ticketWalletPageItemBuilderProvider) {
        instance.ticketWalletPageItemBuilderProvider = ticketWalletPageItemBuilderProvider;
    }

    /**
     * The category chips field takes the singular CategoryListPageBuilder from app.category.
     */
    public static void bindCategoryChipsListPageItemBuilderProvider(PageManager instance, Provider<CategoryListPageBuilder> categoryChipsListPageItemBuilderProvider) {
        instance.categoryChipsListPageItemBuilderProvider = categoryChipsListPageItemBuilderProvider;
    }

    /**
     * Takes MeetingListPageBuilder from meeting.list without building a meeting list page.
     */
    public static void bindMeetingListPageItemBuilderProvider(PageManager instance, Provider<MeetingListPageBuilder> meetingListPageItemBuilderProvider) {
        instance.meetingListPageItemBuilderProvider = meetingListPageItemBuilderProvider;
    }

    /**
     * The timeline field takes TimelineScreenBuilder from timeline.
     */
    public static void bindTimelinePageItemBuilderProvider(PageManager instance, Provider<TimelineScreenBuilder> timelinePageItemBuilderProvider) {
        instance.timelinePageItemBuilderProvider = timelinePageItemBuilderProvider;
    }

    /**
     * Takes ChannelPageItemBuilder from app.pageitems2; null is stored as given.
     */
    public static void bindChannelPageItemBuilderProvider(PageManager instance, Provider<ChannelPageItemBuilder> channelPageItemBuilderProvider) {
        instance.channelPageItemBuilderProvider = channelPageItemBuilderProvider;
    }

    /**
     * The message list builder comes from app.chat2, as do the chat and conversation list
     * builders.
     */
    public static void bindMessageListPageItemBuilderProvider(PageManager instance, Provider<MessageListPageItemBuilder> messageListPageItemBuilderProvider) {
        instance.messageListPageItemBuilderProvider = messageListPageItemBuilderProvider;
    }

    /**
     * The topic config details field takes TopicConfigDetailsBuilder from app.product.inject,
     * which also supplies ProductPageItemFactory.
     */
    public static void bindTopicConfigDetailsPageItemBuilderProvider(PageManager instance, Provider<TopicConfigDetailsBuilder> topicConfigDetailsPageItemBuilderProvider) {
        instance.topicConfigDetailsPageItemBuilderProvider = topicConfigDetailsPageItemBuilderProvider;
    }

    /**
     * Stores the ChatPageItemBuilder provider; this field is separate from the message and
     * conversation list fields.
     */
    public static void bindChatPageItemBuilderProvider(PageManager instance, Provider<ChatPageItemBuilder> chatPageItemBuilderProvider) {
        instance.chatPageItemBuilderProvider = chatPageItemBuilderProvider;
    }

    /**
     * The multimedia gallery field takes MultimediaGalleryPageFactory from multimedia.gallery.
     */
    public static void bindMultimediaGalleryPageItemBuilderProvider(PageManager instance, Provider<MultimediaGalleryPageFactory> multimediaGalleryPageItemBuilderProvider) {
        instance.multimediaGalleryPageItemBuilderProvider = multimediaGalleryPageItemBuilderProvider;
    }

    /**
     * Takes ProductPageItemFactory from app.product.inject, independently of the product detail
     * field.
     */
    public static void bindProductPageItemFactoryProvider(PageManager instance, Provider<ProductPageItemFactory> productPageItemFactoryProvider) {
        instance.productPageItemFactoryProvider = productPageItemFactoryProvider;
    }

    /**
     * The child count navigation field takes NavigationPageBuilderImpl from navigation2.
     */
    public static void bindChildCountNavigationPageItemBuilderProvider(PageManager instance, Provider<NavigationPageBuilderImpl> childCountNavigationPageItemBuilderProvider) {
        instance.childCountNavigationPageItemBuilderProvider = childCountNavigationPageItemBuilderProvider;
    }

    /**
     * Takes LayoutPageBuilder from navigation2; only the provider is stored.
     */
    public static void bindLayoutPageBuilderProvider(PageManager instance, Provider<LayoutPageBuilder> layoutPageBuilderProvider) {
        instance.layoutPageBuilderProvider = layoutPageBuilderProvider;
    }

    /**
     * The topic day selection field takes TopicDateSelectionPageBuilder from app.routing2.
     */
    public static void bindTopicDaySelectionPageItemBuilderProvider(PageManager instance, Provider<TopicDateSelectionPageBuilder> topicDaySelectionPageItemBuilderProvider) {
        instance.topicDaySelectionPageItemBuilderProvider = topicDaySelectionPageItemBuilderProvider;
    }

    /**
     * The communication center dashboard field takes StartPageProvider from app.dashboard, whose
     * name does not match the field's.
     */
    public static void bindCommunicationCenterDashboardPageItemBuilderProvider(PageManager instance, Provider<StartPageProvider> communicationCenterDashboardPageItemBuilderProvider) {
        instance.communicationCenterDashboardPageItemBuilderProvider = communicationCenterDashboardPageItemBuilderProvider;
    }

    /**
     * The networking contact list field takes ContactListAdapter from networking.contactlist.
     */
    public static void bindNetworkingContactListPageItemBuilderProvider(PageManager instance, Provider<ContactListAdapter> networkingContactListPageItemBuilderProvider) {
        instance.networkingContactListPageItemBuilderProvider = networkingContactListPageItemBuilderProvider;
    }

    /**
     * The trademark detail builder comes from app.trademark2, while the trademarks list builder
     * comes from app.trademark3.
     */
    public static void bindTrademarkDetailPageItemBuilderProvider(PageManager instance, Provider<TrademarkPageBuilder> trademarkDetailPageItemBuilderProvider) {
        instance.trademarkDetailPageItemBuilderProvider = trademarkDetailPageItemBuilderProvider;
    }

    /**
     * Takes CommunicationCenterPageFactory, distinct from the StartPageProvider held by the
     * dashboard field.
     */
    public static void bindCommunicationCenterPageItemBuilderProvider(PageManager instance, Provider<CommunicationCenterPageFactory> communicationCenterPageItemBuilderProvider) {
        instance.communicationCenterPageItemBuilderProvider = communicationCenterPageItemBuilderProvider;
    }

    /**
     * The participant list field takes ParticipantListPageBuilder from app.fragment.
     */
    public static void bindNetworkingParticipantListPageItemBuilderProvider(PageManager instance, Provider<ParticipantListPageBuilder> networkingParticipantListPageItemBuilderProvider) {
        instance.networkingParticipantListPageItemBuilderProvider = networkingParticipantListPageItemBuilderProvider;
    }

    /**
     * The trademarks list field takes TrademarkListPageItemBuilder from app.trademark3.
     */
    public static void bindTrademarksListPageItemBuilderProvider(PageManager instance, Provider<TrademarkListPageItemBuilder> trademarksListPageItemBuilderProvider) {
        instance.trademarksListPageItemBuilderProvider = trademarksListPageItemBuilderProvider;
    }

    /**
     * Takes ConversationListPageItemBuilder from app.chat2; a later call overwrites it.
     */
    public static void bindConversationListPageItemBuilderProvider(PageManager instance, Provider<ConversationListPageItemBuilder> conversationListPageItemBuilderProvider) {
        instance.conversationListPageItemBuilderProvider = conversationListPageItemBuilderProvider;
    }

    /**
     * The news item detail field takes NewsItemBuilder from news, not from news2.
     */
    public static void bindNewsItemDetailPageItemBuilderProvider(PageManager instance, Provider<NewsItemBuilder> newsItemDetailPageItemBuilderProvider) {
        instance.newsItemDetailPageItemBuilderProvider = newsItemDetailPageItemBuilderProvider;
    }

    /**
     * Stores the TwitterPageItemBuilder provider from app.pageitems.
     */
    public static void bindTwitterPageItemBuilderProvider(PageManager instance, Provider<TwitterPageItemBuilder> twitterPageItemBuilderProvider) {
        instance.twitterPageItemBuilderProvider = twitterPageItemBuilderProvider;
    }

    /**
     * The custom entities field takes CustomEntityListBuilder from app.entitylist.
     */
    public static void bindCustomEntitiesListPageItemBuilderProvider(PageManager instance, Provider<CustomEntityListBuilder> customEntitiesListPageItemBuilderProvider) {
        instance.customEntitiesListPageItemBuilderProvider = customEntitiesListPageItemBuilderProvider;
    }

    /**
     * The stories field takes NewsListPageItemBuilder from detail.page, a different type from the
     * NewsListBuilder in the news items list field.
     */
    public static void bindNewsItemStoriesPageItemBuilderProvider(PageManager instance, Provider<NewsListPageItemBuilder> newsItemStoriesPageItemBuilderProvider) {
        instance.newsItemStoriesPageItemBuilderProvider = newsItemStoriesPageItemBuilderProvider;
    }

    /**
     * Each DataUpdateScreenProvider obtained from this provider builds screens with runUpdate set
     * to true, so those screens take the finishWithUpdate path when shown.
     */
    public static void bindUpdateDataPageItemBuilderProvider(PageManager instance, Provider<DataUpdateScreenProvider> updateDataPageItemBuilderProvider) {
        instance.updateDataPageItemBuilderProvider = updateDataPageItemBuilderProvider;
    }

    /**
     * The event dates days list field takes DayListBuilder from app.catalog4.
     */
    public static void bindDaysListForEventDatesPageItemBuilderProvider(PageManager instance, Provider<DayListBuilder> daysListForEventDatesPageItemBuilderProvider) {
        instance.daysListForEventDatesPageItemBuilderProvider = daysListForEventDatesPageItemBuilderProvider;
    }

    /**
     * The single story field takes NewsItemPageItemBuilder from detail.page.
     */
    public static void bindNewsItemStoryPageItemBuilderProvider(PageManager instance, Provider<NewsItemPageItemBuilder> newsItemStoryPageItemBuilderProvider) {
        instance.newsItemStoryPageItemBuilderProvider = newsItemStoryPageItemBuilderProvider;
    }

    /**
     * Takes UserConsentPageBuilder from app.consent2; a null argument is stored as is.
     */
    public static void bindUserConsentPageItemBuilderProvider(PageManager instance, Provider<UserConsentPageBuilder> userConsentPageItemBuilderProvider) {
        instance.userConsentPageItemBuilderProvider = userConsentPageItemBuilderProvider;
    }

    /**
     * The events days list field takes DayEventListBuilder from app.eventlist, unlike the event
     * dates days list, which takes DayListBuilder.
     */
    public static void bindDaysListForEventsPageItemBuilderProvider(PageManager instance, Provider<DayEventListBuilder> daysListForEventsPageItemBuilderProvider) {
        instance.daysListForEventsPageItemBuilderProvider = daysListForEventsPageItemBuilderProvider;
    }

    /**
     * The news items list field takes NewsListBuilder from news2.
     */
    public static void bindNewsItemsListPageItemBuilderProvider(PageManager instance, Provider<NewsListBuilder> newsItemsListPageItemBuilderProvider) {
        instance.newsItemsListPageItemBuilderProvider = newsItemsListPageItemBuilderProvider;
    }

    /**
     * Takes UserProfileDetailPageItemFactory from userprofile; only the provider is kept.
     */
    public static void bindUserProfileDetailPageItemBuilderProvider(PageManager instance, Provider<UserProfileDetailPageItemFactory> userProfileDetailPageItemBuilderProvider) {
        instance.userProfileDetailPageItemBuilderProvider = userProfileDetailPageItemBuilderProvider;
    }

    /**
     * The debug menu field takes DebugMenuNavItemProvider from the legacy debug UI package.
     */
    public static void bindDebugMenuPageItemBuilderProvider(PageManager instance, Provider<DebugMenuNavItemProvider> debugMenuPageItemBuilderProvider) {
        instance.debugMenuPageItemBuilderProvider = debugMenuPageItemBuilderProvider;
    }

    /**
     * The notes list field takes ListPresenter from app.list, a presenter type under a
     * builder-style field name.
     */
    public static void bindNotesListPageItemBuilderProvider(PageManager instance, Provider<ListPresenter> notesListPageItemBuilderProvider) {
        instance.notesListPageItemBuilderProvider = notesListPageItemBuilderProvider;
    }

    /**
     * Stores the VideoPageItemBuilder provider from video without building a page.
     */
    public static void bindVideoPageItemBuilderProvider(PageManager instance, Provider<VideoPageItemBuilder> videoPageItemBuilderProvider) {
        instance.videoPageItemBuilderProvider = videoPageItemBuilderProvider;
    }

    /**
     * The demo product detail builder comes from pelnenex, and the history builder comes from
     * calrira.
     */
    public static void bindDemoProductDetailPageItemBuilderProvider(PageManager instance, Provider<DemoProductPageBuilder> demoProductDetailPageItemBuilderProvider) {
        instance.demoProductDetailPageItemBuilderProvider = demoProductDetailPageItemBuilderProvider;
    }

    /**
     * Takes NotificationListPageBuilder from tormetra; this field name has no PageItem part.
     */
    public static void bindNotificationListPageBuilderProvider(PageManager instance, Provider<NotificationListPageBuilder> notificationListPageBuilderProvider) {
        instance.notificationListPageBuilderProvider = notificationListPageBuilderProvider;
    }

    /**
     * The web view field takes WebViewPageItemFactory from app.pageitems.
     */
    public static void bindWebViewPageItemBuilderProvider(PageManager instance, Provider<WebViewPageItemFactory> webViewPageItemBuilderProvider) {
        instance.webViewPageItemBuilderProvider = webViewPageItemBuilderProvider;
    }

    /**
     * The demo product history list field takes DemoProductHistoryPageBuilder from calrira.
     */
    public static void bindDemoProductHistoryListPageItemBuilderProvider(PageManager instance, Provider<DemoProductHistoryPageBuilder> demoProductHistoryListPageItemBuilderProvider) {
        instance.demoProductHistoryListPageItemBuilderProvider = demoProductHistoryListPageItemBuilderProvider;
    }

    /**
     * Takes OptionsPageItemBuilder from app.pageitems; like every binding here, it overwrites any
     * earlier value.
     */
    public static void bindOptionsPageItemBuilderProvider(PageManager instance, Provider<OptionsPageItemBuilder> optionsPageItemBuilderProvider) {
        instance.optionsPageItemBuilderProvider = optionsPageItemBuilderProvider;
    }
}
