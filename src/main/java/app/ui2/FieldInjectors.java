/*
 * Static setters, each assigning one dependency straight to a package-visible field of a
 * StartPageFragment, with no checks, so a null argument is stored as null. The field names differ
 * from the types. NavigationTargets goes to activityState, BackgroundAdGate to
 * sectionShuffleChecker, GeoFenceStarter to startGeoFenceServiceOnCondition, UserProfileRepository
 * to startPageDependency, UserProfilePagesProvider to profileHelper, and the view model factory to
 * startPageSectionsViewModelFactory.
 */
package app.ui2;

import app.backend.UserProfileRepository;
import app.garrorel.BackgroundAdGate;
import app.geofence.notification3.GeoFenceStarter;
import app.permission2.PermissionTracker;
import app.res.AppSettings;
import app.res.NavigationTargets;
import de.elmenex.messeapp.core.legacy.ui.profile.UserProfilePagesProvider;

public final class FieldInjectors {
    public static void setNavigationTargets(StartPageFragment fragment, NavigationTargets navigationTargets) {
        fragment.activityState=navigationTargets;
    }

    public static void setAppSettings(StartPageFragment fragment, AppSettings appSettings) {
        fragment.appSettings=appSettings;
    }

    public static void setPermissionTrackerFactory(StartPageFragment fragment,
                            PermissionTracker.PermissionTrackerFactory permissionTrackerFactory) {
        fragment.permissionHelperFactory=permissionTrackerFactory;
    }

    public static void setBackgroundAdGate(StartPageFragment fragment, BackgroundAdGate backgroundAdGate) {
        fragment.sectionShuffleChecker=backgroundAdGate;
    }

    public static void setGeoFenceStarter(StartPageFragment fragment, GeoFenceStarter geoFenceStarter) {
        fragment.startGeoFenceServiceOnCondition=geoFenceStarter;
    }

    public static void setAppointmentsViewModelFactory(StartPageFragment fragment,
                            StartPageSectionsViewModel.ViewModelFactory appointmentsViewModelFactory) {
        fragment.startPageSectionsViewModelFactory=appointmentsViewModelFactory;
    }

    public static void setUserProfileRepository(StartPageFragment fragment,
                            UserProfileRepository userProfileRepository) {
        fragment.startPageDependency=userProfileRepository;
    }

    public static void setUserProfilePagesProvider(StartPageFragment fragment, UserProfilePagesProvider userProfilePagesProvider) {
        fragment.profileHelper=userProfilePagesProvider;
    }
}
