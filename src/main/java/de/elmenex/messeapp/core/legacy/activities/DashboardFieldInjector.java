/*
 * Static setters, one for each of the eight @Inject fields of DashboardActivity, that assign a
 * given dependency straight to the target's field. They can write those protected fields because
 * this class shares DashboardActivity's package. Setter names follow the dependency types while
 * the fields keep their own names, so each setter's body shows which field it fills.
 */
package de.elmenex.messeapp.core.legacy.activities;

import de.elmenex.messeapp.core.legacy.tools.ActionRouter;

import app.drawer.DrawerMenuProvider;
import app.drawer.data.DrawerItemSource;
import app.solrarix.GMHallPlanDataManager;
import icon.IconProvider;
import app.notification.NotificationLifecycle;
import app.sponsor2.SponsorBannerProvider;
import app.update.UpdateController;

public final class DashboardFieldInjector {

    /**
     * Fills eventTracker, which DashboardActivity uses to route intent actions.
     */
    public static void setActionRouter(final DashboardActivity target, final ActionRouter actionRouter) {
        target.eventTracker = actionRouter;
    }

    public static void setSponsorBannerProvider(final DashboardActivity target, final SponsorBannerProvider sponsorBannerProvider) {
        target.pageItemsRepository = sponsorBannerProvider;
    }

    public static void setDrawerMenuProvider(final DashboardActivity target, final DrawerMenuProvider navigationItemProvider) {
        target.navigationItemProvider = navigationItemProvider;
    }

    public static void setGMHallPlanDataManager(final DashboardActivity target, final GMHallPlanDataManager settingsPresenter) {
        target.settingsPresenter = settingsPresenter;
    }

    public static void setIconProvider(final DashboardActivity target, final IconProvider iconProvider) {
        target.dashboardImageLoader = iconProvider;
    }

    public static void setNotificationLifecycle(final DashboardActivity target, final NotificationLifecycle ballonManager) {
        target.bubbleManager = ballonManager;
    }

    public static void setDrawerItemSource(final DashboardActivity target, final DrawerItemSource dashboardConfigProvider) {
        target.dashboardConfigProvider = dashboardConfigProvider;
    }

    /**
     * Fills userManager, which drives the migration dialog and update checks.
     */
    public static void setUpdateController(final DashboardActivity target, final UpdateController userManager) {
        target.userManager = userManager;
    }
}
