/*
 * Declares, as an abstract class with an empty body, the type a fragment-level component object
 * must satisfy. It combines Hilt's FragmentComponent, the fragment entry point used for default
 * view-model factories and GeneratedComponent with a long list of per-feature injector, component
 * and listener interfaces. Nothing here is called directly; fragments reach one of these
 * interfaces by casting the result of generatedComponent(), as HiltFragment.injectIfNeeded does
 * with app.fragment.FragmentInjector. Because the body is empty, every abstract method inherited
 * from these interfaces stays abstract and must be implemented by the concrete subclass that is
 * instantiated.
 */
package de.elmenex.abenteuerallrad;

import account.AccountFragmentInjector;
import account.AccountSettingsFragmentInjector;

import agenda.AgendaFragmentInjector;

import booking.BookingFragmentInjector;

import calendar.CalendarFragmentInjector;

import chat.ChatFragmentInjector;
import chat.ChatListFragmentInjector;
import chat.ChatRoomFragmentInjector;

import consent.UserConsentFragmentInjector;
import consent.UserConsentListFragmentInjector;

import contacts.ContactListFragmentInjector;

import conversations.ConversationListFragmentInjector;
import conversations.ConversationsFragmentInjector;

import dashboard.DashboardBannerFragmentInjector;
import dashboard.DashboardFragmentInjector;
import dashboard.DashboardGridFragmentInjector;
import dashboard.DashboardHeaderFragmentInjector;
import dashboard.DashboardMenuFragmentInjector;
import dashboard.DashboardNewsFragmentInjector;
import dashboard.DashboardPagerFragmentInjector;
import dashboard.DashboardTileFragmentInjector;

import app.fragment.FragmentInjector;

import de.elmenex.messeapp.core.legacy.ui.debug.general.DebugMenuFragmentInjector;
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerFragmentInjector;
import de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemFragmentInjector;
import de.elmenex.messeapp.core.legacy.ui.locationpicker.LocationPickerFragmentInjector;
import de.elmenex.messeapp.core.legacy.ui.locationpicker.PickLocationFragmentInjector;
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileFragmentComponent;
import de.elmenex.messeapp.core.legacy.ui.profile.LoadingEditUserProfileFragmentComponent;
import de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserFragmentInjector;
import de.elmenex.messeapp.core.legacy.ui.userpicker.UserPickerFragmentInjector;
import de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditMeetingFragmentInjector;

import debug.DebugDetailsFragmentInjector;
import debug.DebugDialogFragmentInjector;
import debug.DebugListFragmentInjector;
import debug.DebugPageFragmentInjector;
import debug.DebugSettingsFragmentInjector;

import documents.PdfViewerFragmentInjector;

import events.EventDetailFragmentInjector;
import events.EventFilterFragmentInjector;
import events.EventListFragmentInjector;
import events.EventPagerFragmentInjector;
import events.EventSearchFragmentInjector;

import exhibitors.ExhibitorDetailFragmentInjector;
import exhibitors.ExhibitorListFragmentInjector;

import filter.FilterFragmentInjector;

import fragments.AboutFragmentInjector;
import fragments.ContainerFragmentInjector;
import app.ui.DetailFragmentInjector;
import app.debug.pages.DialogFragmentInjector;
import fragments.FavoritesFragmentInjector;
import fragments.GalleryFragmentInjector;
import fragments.GridFragmentInjector;
import fragments.HomeFragmentInjector;
import app.ui.ImageFragmentInjector;
import fragments.ImprintFragmentInjector;
import fragments.ListFragmentInjector;
import fragments.MenuFragmentInjector;
import fragments.PagerFragmentInjector;
import fragments.ProductsFragmentInjector;
import fragments.SettingsFragmentInjector;
import fragments.SheetFragmentInjector;
import fragments.SpeakersFragmentInjector;
import fragments.SponsorsFragmentInjector;
import fragments.TabsFragmentInjector;
import fragments.TextFragmentInjector;
import fragments.WebContentFragmentInjector;

import app.routing3.GateFragmentInjector;
import gates.GatePickerFragmentInjector;

import geofence.GeofenceDebugFragmentInjector;
import geofence.GeofenceDetailsFragmentInjector;
import geofence.GeofenceFragmentInjector;
import geofence.GeofenceListFragmentInjector;
import geofence.GeofenceLogFragmentInjector;
import geofence.GeofenceMapFragmentInjector;
import geofence.GeofenceSettingsFragmentInjector;

import app.ui.HallPlanFragmentInjector;
import solrarix.HallPlanOptionsFragmentInjector;

import interests.EditInterestsFragmentInjector;
import interests.EditRootInterestsFragmentInjector;
import interests.InterestsFragmentInjector;
import interests.RootInterestsFragmentInjector;

import launch.LaunchFragmentInjector;

import leads.LeadRatingFragmentInjector;

import app.editions.EditionsComponentInjector;
import app.editions.GeneratedFragmentListener;
import app.editions.EditionsFragmentInjector;

import map.MapFragmentInjector;

import media.MediaFragmentInjector;

import meetings.MeetingListFragmentInjector;
import meetings.MeetingsFragmentInjector;

import messages.MessagesFragmentInjector;

import news.NewsFragmentInjector;

import notes.NotesFragmentInjector;

import notifications.LocalNotificationFragmentInjector;

import onboarding.OnboardingConsentFragmentInjector;
import onboarding.OnboardingDataFragmentInjector;
import onboarding.OnboardingFavoritesFragmentInjector;
import onboarding.OnboardingFinishFragmentInjector;
import onboarding.OnboardingInterestsFragmentInjector;
import onboarding.OnboardingPagerFragmentInjector;
import onboarding.OnboardingPersonaFragmentInjector;
import onboarding.OnboardingRootInterestsFragmentInjector;
import onboarding.OnboardingSheetFragmentInjector;
import onboarding.OnboardingStartFragmentInjector;
import onboarding.OnboardingSummaryFragmentInjector;
import onboarding.OnboardingWelcomeFragmentInjector;

import people.PeopleFragmentInjector;

import permissions.PermissionFragmentInjector;
import permissions.PermissionRationaleFragmentInjector;
import permissions.PermissionRequestFragmentInjector;
import permissions.PermissionSettingsFragmentInjector;

import profiles.ProfileConnectionsFragmentInjector;
import profiles.ProfileContactFragmentInjector;
import profiles.ProfileDetailFragmentInjector;
import profiles.ProfileEditFragmentInjector;
import profiles.ProfileFragmentInjector;
import profiles.ProfileListFragmentInjector;
import profiles.ProfileSettingsFragmentInjector;

import rating.RatingDetailFragmentInjector;
import rating.RatingFragmentInjector;
import rating.RatingListFragmentInjector;

import app.routing3.RoutingFragmentInjector;

import scanner.ScanHistoryFragmentInjector;
import scanner.ScanResultFragmentInjector;
import scanner.ScannerFragmentInjector;

import schedule.ScheduleFragmentInjector;

import search.SearchFragmentInjector;

import services.StatusFragmentInjector;

import sessions.SessionFragmentInjector;

import sharing.ShareDialogFragmentInjector;
import sharing.ShareFragmentInjector;

import surveys.SurveyFragmentInjector;

import tickets.TicketFragmentInjector;

import timeline.TimelineFragmentInjector;

import tours.TourDetailFragmentInjector;
import tours.TourFragmentInjector;
import tours.TourListFragmentInjector;
import tours.TourStopFragmentInjector;

import video.VideoFragmentInjector;
import video.VideoPlayerFragmentInjector;

import videocall.VideoCallFragmentInjector;

import app.ui.WebPageFragmentInjector;

/**
 * The simple name FragmentInjector in this list means app.fragment.FragmentInjector, the one
 * imported above; the same-named interfaces from multimedia.gallery, meeting.list, app.hilt,
 * app.dashboard and app.person2 are written fully qualified because a second single-type import of
 * that name would not compile. Some other entries, such as onboarding.OnboardingDataScreenInjector
 * and app.routing3.GeneratedDatePickerInjector, are also qualified inline instead of imported.
 * List order carries no meaning. Removing an entry that a caller casts generatedComponent() to,
 * such as FragmentInjector, can make that cast throw ClassCastException at runtime.
 */
public abstract class BaseFragmentHolder implements
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        AccountFragmentInjector,
        AccountSettingsFragmentInjector,
        AgendaFragmentInjector,
        LeadRatingFragmentInjector,
        ContactListFragmentInjector,
        PdfViewerFragmentInjector,
        LaunchFragmentInjector,
        NewsFragmentInjector,
        WebPageFragmentInjector,
        MediaFragmentInjector,
        SearchFragmentInjector,
        FilterFragmentInjector,
        FragmentInjector,
        BookingFragmentInjector,
        TicketFragmentInjector,
        NotesFragmentInjector,
        HomeFragmentInjector,
        MenuFragmentInjector,
        ListFragmentInjector,
        DetailFragmentInjector,
        GridFragmentInjector,
        PagerFragmentInjector,
        TabsFragmentInjector,
        SettingsFragmentInjector,
        AboutFragmentInjector,
        ImprintFragmentInjector,
        FavoritesFragmentInjector,
        ProductsFragmentInjector,
        SpeakersFragmentInjector,
        SponsorsFragmentInjector,
        GalleryFragmentInjector,
        ContainerFragmentInjector,
        DialogFragmentInjector,
        SheetFragmentInjector,
        WebContentFragmentInjector,
        ImageFragmentInjector,
        TextFragmentInjector,
        ExhibitorListFragmentInjector,
        ExhibitorDetailFragmentInjector,
        EventListFragmentInjector,
        EventDetailFragmentInjector,
        EventFilterFragmentInjector,
        EventPagerFragmentInjector,
        EventSearchFragmentInjector,
        DashboardFragmentInjector,
        DashboardTileFragmentInjector,
        DashboardNewsFragmentInjector,
        DashboardBannerFragmentInjector,
        DashboardMenuFragmentInjector,
        DashboardHeaderFragmentInjector,
        DashboardGridFragmentInjector,
        DashboardPagerFragmentInjector,
        MapFragmentInjector,
        ShareFragmentInjector,
        ShareDialogFragmentInjector,
        ChatFragmentInjector,
        ChatListFragmentInjector,
        ChatRoomFragmentInjector,
        VideoFragmentInjector,
        VideoPlayerFragmentInjector,
        InterestsFragmentInjector,
        RootInterestsFragmentInjector,
        EditInterestsFragmentInjector,
        EditRootInterestsFragmentInjector,
        OnboardingStartFragmentInjector,
        OnboardingDataFragmentInjector,
        OnboardingInterestsFragmentInjector,
        OnboardingFavoritesFragmentInjector,
        onboarding.OnboardingDataScreenInjector,
        onboarding.OnboardingFavoritesInjector,
        OnboardingPersonaFragmentInjector,
        OnboardingRootInterestsFragmentInjector,
        OnboardingPagerFragmentInjector,
        OnboardingSheetFragmentInjector,
        OnboardingSummaryFragmentInjector,
        OnboardingWelcomeFragmentInjector,
        OnboardingConsentFragmentInjector,
        OnboardingFinishFragmentInjector,
        PermissionFragmentInjector,
        PermissionRequestFragmentInjector,
        PermissionRationaleFragmentInjector,
        PermissionSettingsFragmentInjector,
        ScannerFragmentInjector,
        ScanResultFragmentInjector,
        ScanHistoryFragmentInjector,
        CalendarFragmentInjector,
        RoutingFragmentInjector,
        app.solrarix.provider.HallPlanFragmentComponent,
        app.routing3.GeneratedDatePickerInjector,
        GateFragmentInjector,
        GatePickerFragmentInjector,
        SessionFragmentInjector,
        TourFragmentInjector,
        TourListFragmentInjector,
        TourDetailFragmentInjector,
        TourStopFragmentInjector,
        HallPlanFragmentInjector,
        HallPlanOptionsFragmentInjector,
        StatusFragmentInjector,
        EditionsFragmentInjector,
        EditionsComponentInjector,
        GeneratedFragmentListener,
        multimedia.gallery.FragmentInjector,
        DebugMenuFragmentInjector,
        DebugPageFragmentInjector,
        DebugListFragmentInjector,
        DebugDialogFragmentInjector,
        DebugDetailsFragmentInjector,
        DebugSettingsFragmentInjector,
        LocalNotificationFragmentInjector,
        GeofenceFragmentInjector,
        GeofenceListFragmentInjector,
        GeofenceDetailsFragmentInjector,
        GeofenceMapFragmentInjector,
        GeofenceDebugFragmentInjector,
        GeofenceLogFragmentInjector,
        GeofenceSettingsFragmentInjector,
        ItemPickerFragmentInjector,
        PickItemFragmentInjector,
        LocationPickerFragmentInjector,
        PickLocationFragmentInjector,
        EditUserProfileFragmentComponent,
        LoadingEditUserProfileFragmentComponent,
        ProfileFragmentInjector,
        ProfileListFragmentInjector,
        ProfileDetailFragmentInjector,
        ProfileEditFragmentInjector,
        ProfileContactFragmentInjector,
        ProfileConnectionsFragmentInjector,
        ProfileSettingsFragmentInjector,
        PeopleFragmentInjector,
        UserPickerFragmentInjector,
        PickUserFragmentInjector,
        VideoCallFragmentInjector,
        MessagesFragmentInjector,
        ConversationsFragmentInjector,
        ConversationListFragmentInjector,
        MeetingsFragmentInjector,
        MeetingListFragmentInjector,
        ScheduleFragmentInjector,
        EditMeetingFragmentInjector,
        TimelineFragmentInjector,
        SurveyFragmentInjector,
        RatingFragmentInjector,
        RatingListFragmentInjector,
        RatingDetailFragmentInjector,
        UserConsentFragmentInjector,
        UserConsentListFragmentInjector,
        app.account.nav.AccountActivationInjector,
        app.account.nav.AccountEmailActivationInjector,
        app.account.nav.AccountTokenInjector,
        app.debug.geofence.DetailsInjectable,
        app.debug.geofence.DebugAdapterInjectable,
        app.debug.geofence.DebugDialogInjectable,
        app.debug.geofence.DebugListInjectable,
        app.debug.geofence.DebugPageInjectable,
        app.debug.geofence.DebugViewModelInjectable,
        app.debug.geofence.GeofenceDetailsInjectable,
        app.debug.pages.PageFragmentInjector,
        matchrequest.ActivityComponentEntry,
        matchrequest.DialogComponentEntry,
        matchrequest.ViewAttachListener,
        matchrequest.FragmentComponentEntry,
        meeting.list.FragmentInjector,
        app.hilt.FragmentInjector,
        app.dashboard.FragmentInjector,
        communication.HiltInjector,
        detailpage.FragmentComponentInjector,
        organization.detail.FragmentInjectorComponent,
        app.person2.FragmentInjector,
        app.ui.LayoutInjector,
        app.fragment3.SheetInjector {
}
