/*
 * Declares, as an empty abstract class, the type for the activity-level component object: Hilt's
 * ActivityComponent, entry points for default view-model factories, view-model creation and
 * building fragment components, and a long list of activity injector and component interfaces. Two
 * of those, ActivityInjector and DashboardInjector, are the targets of the casts in
 * BrandingBaseActivityInjectable.injectMembers() and BrandingBaseDashboard.injectMembers(). It
 * extends no Android class, so despite its name it is a component contract, not an activity.
 */
package de.elmenex.abenteuerallrad;

import de.elmenex.messeapp.core.legacy.activities.AccountActivationInjector;
import de.elmenex.messeapp.core.legacy.activities.BaseActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.ChildActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.CoachMarkActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.ContentActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.CoreMainActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.DashboardActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.DetailActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.ExternalIntentInjector;
import de.elmenex.messeapp.core.legacy.activities.FlowActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.FragmentHostActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.FullscreenInjector;
import de.elmenex.messeapp.core.legacy.activities.GatePickerActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.GroupActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.HomeAsUpActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.InteractionInjector;
import de.elmenex.messeapp.core.legacy.activities.ListActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.LoadingScreenActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.MatchConnectionInjector;
import de.elmenex.messeapp.core.legacy.activities.MatchInjector;
import de.elmenex.messeapp.core.legacy.activities.MatchInterestsActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.NavHostActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.PagerActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.ProfileActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.ProfileSettingsActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.RoutingGatePickerActivityInjector;
import de.elmenex.messeapp.core.legacy.activities.RoutingInjector;
import de.elmenex.messeapp.core.legacy.activities.SessionInjector;
import de.elmenex.messeapp.core.legacy.activities.GarteToInjector;
import de.elmenex.messeapp.core.legacy.activities.ViewInjector;
import de.elmenex.messeapp.core.legacy.magazine.activity.ArticleActivityComponent;
import de.elmenex.messeapp.core.legacy.magazine.activity.ArticleActivityInjector;
import de.elmenex.messeapp.core.legacy.magazine.activity.EditionDetailActivityComponent;
import de.elmenex.messeapp.core.legacy.magazine.activity.EditionDetailActivityInjector;
import de.elmenex.messeapp.core.legacy.selfiecam.CameraActivityInjector;
import de.elmenex.messeapp.core.legacy.selfiecam.PreviewActivityInjector;
import de.elmenex.messeapp.core.legacy.selfiecam.SelfieCamActivityInjector;
import de.elmenex.messeapp.core.legacy.selfiecam.ShareActivityInjector;
import de.elmenex.messeapp.core.legacy.ui.ScheduleActivityInjector;
import de.elmenex.messeapp.core.legacy.ui.itempicker.ItemPickerActivityInjector;
import de.elmenex.messeapp.core.legacy.ui.itempicker.PickItemActivityInjector;
import de.elmenex.messeapp.core.legacy.ui.locationpicker.LocationPickerActivityInjector;
import de.elmenex.messeapp.core.legacy.ui.locationpicker.PickLocationActivityInjector;
import de.elmenex.messeapp.core.legacy.ui.profile.EditUserProfileActivityComponent;
import de.elmenex.messeapp.core.legacy.ui.profile.ProfileActivityComponent;
import de.elmenex.messeapp.core.legacy.ui.userpicker.BaseActivityComponent;
import de.elmenex.messeapp.core.legacy.ui.userpicker.PickUserActivityComponent;
import de.elmenex.messeapp.core.presentation.appsync.meeting.availability.AvailabilityActivityInjector;
import de.elmenex.messeapp.core.presentation.appsync.meeting.availability.AvailabilityComponent;
import de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditActivityComponent;
import de.elmenex.messeapp.core.presentation.appsync.meeting.edit.EditActivityInjector;

/**
 * The empty body leaves every inherited method abstract, so the concrete subclass must implement
 * all of them. Several pairs from the same package are both listed, such as
 * ArticleActivityComponent with ArticleActivityInjector and AvailabilityActivityInjector with
 * AvailabilityComponent; where two interfaces declare a method of the same signature, one
 * implementation satisfies both. List order has no effect. Dropping ActivityInjector or
 * DashboardInjector can make the injectMembers casts throw ClassCastException at runtime.
 */
public abstract class BrandingBaseActivity implements
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        ActivityInjector,
        DashboardInjector,
        GroupActivityInjector,
        AccountActivationInjector,
        BaseActivityInjector,
        CoachMarkActivityInjector,
        ContentActivityInjector,
        CoreMainActivityInjector,
        DashboardActivityInjector,
        ExternalIntentInjector,
        RoutingInjector,
        FullscreenInjector,
        FragmentHostActivityInjector,
        HomeAsUpActivityInjector,
        ListActivityInjector,
        LoadingScreenActivityInjector,
        InteractionInjector,
        MatchConnectionInjector,
        SessionInjector,
        MatchInterestsActivityInjector,
        ChildActivityInjector,
        NavHostActivityInjector,
        DetailActivityInjector,
        PagerActivityInjector,
        ViewInjector,
        ProfileSettingsActivityInjector,
        GatePickerActivityInjector,
        RoutingGatePickerActivityInjector,
        ProfileActivityInjector,
        FlowActivityInjector,
        MatchInjector,
        GarteToInjector,
        ArticleActivityComponent,
        ArticleActivityInjector,
        EditionDetailActivityComponent,
        EditionDetailActivityInjector,
        SelfieCamActivityInjector,
        CameraActivityInjector,
        ShareActivityInjector,
        PreviewActivityInjector,
        ScheduleActivityInjector,
        ItemPickerActivityInjector,
        PickItemActivityInjector,
        LocationPickerActivityInjector,
        PickLocationActivityInjector,
        ProfileActivityComponent,
        EditUserProfileActivityComponent,
        BaseActivityComponent,
        PickUserActivityComponent,
        AvailabilityActivityInjector,
        AvailabilityComponent,
        EditActivityInjector,
        EditActivityComponent {
}
