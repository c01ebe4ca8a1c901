/*
 * Reports the feature as enabled; isEnabled returns true unconditionally.
 */
package app.hilt;

public final class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
