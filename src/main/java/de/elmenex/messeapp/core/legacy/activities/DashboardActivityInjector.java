/*
 * Injection entry point that InjectableDashboardBase calls to fill DashboardActivity's fields.
 */
package de.elmenex.messeapp.core.legacy.activities;

public interface DashboardActivityInjector {
    void inject(DashboardActivity dashboardActivity);
}
