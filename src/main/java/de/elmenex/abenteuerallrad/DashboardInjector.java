/*
 * Injection hook for BrandingDashboardActivity_, called once from
 * BrandingBaseDashboard.injectMembers().
 */
package de.elmenex.abenteuerallrad;

public interface DashboardInjector {

    /**
     * Inject {@link BrandingDashboardActivity_}.
     */
    void injectDashboardActivity(BrandingDashboardActivity_ brandingDashboardActivity_);
}
