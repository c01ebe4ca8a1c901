/*
 * Injection hook for DashboardActivity, called once from
 * BrandingBaseActivityInjectable.injectMembers().
 */
package de.elmenex.abenteuerallrad;

public interface ActivityInjector {

    /**
     * Inject {@link DashboardActivity}.
     */
    void injectActivity(DashboardActivity dashboardActivity);
}
