/*
 * Static helpers that each write one dependency into an UpdateController field after construction,
 * so the fields must be reachable from this package. Method and parameter names do not match the
 * fields they set, so go by the assignments: NavigationTargets goes to launchTargetResolver and
 * NotificationTemplateUpdateTrigger to timer.
 */
package app.update;

import app.solrarix.GMHallPlanDataManager;
import app.geofence.notification3.GeoFenceStarter;
import app.notifications3.NotificationTemplateUpdateTrigger;
import app.permission3.GeoFenceAvailabilityChecker;
import provider.ServiceProvider;
import app.res.NavigationTargets;

public final class UpdateServiceInjector {

    public static void injectSettings(UpdateController controller, NavigationTargets launchTargets) {
        controller.launchTargetResolver = launchTargets;
    }

    public static void injectDispatcher(UpdateController controller,
            ServiceProvider<GMHallPlanDataManager> dispatcherProvider) {
        // Stores the GMHallPlanDataManager provider in realmProvider.
        controller.realmProvider = dispatcherProvider;
    }

    public static void injectScheduler(UpdateController controller,
            ServiceProvider<GeoFenceAvailabilityChecker> schedulerProvider) {
        // Stores the GeoFenceAvailabilityChecker provider in sessionChecker.
        controller.sessionChecker = schedulerProvider;
    }

    public static void injectRetryPolicy(UpdateController controller,
            ServiceProvider<GeoFenceStarter> retryPolicyProvider) {
        // Stores the GeoFenceStarter provider in statusMonitor.
        controller.statusMonitor = retryPolicyProvider;
    }

    public static void injectNetworkMonitor(UpdateController controller, NotificationTemplateUpdateTrigger networkMonitor) {
        controller.timer = networkMonitor;
    }

}
