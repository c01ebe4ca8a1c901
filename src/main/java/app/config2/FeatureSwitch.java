/*
 * Reports a single feature flag; isEnabled returns true on every call.
 */
package app.config2;

public final class FeatureSwitch {
    public static boolean isEnabled() {
        return true;
    }
}
