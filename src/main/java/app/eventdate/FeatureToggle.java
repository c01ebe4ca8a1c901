/*
 * Toggle reporting enabled in every case: isEnabled always returns true.
 */
package app.eventdate;

public final class FeatureToggle {

    public static boolean isEnabled() {
        return true;
    }

}
