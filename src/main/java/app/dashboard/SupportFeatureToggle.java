/*
 * Feature toggle whose isEnabled method unconditionally returns true, so it is always on.
 */
package app.dashboard;

public final class SupportFeatureToggle {

    public static boolean isEnabled() {
        return true;
    }

}
