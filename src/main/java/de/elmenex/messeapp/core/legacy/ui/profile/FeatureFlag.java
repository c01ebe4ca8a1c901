/*
 * Feature switch whose isEnabled check returns true unconditionally and keeps no state.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

public final class FeatureFlag {

    public static boolean isEnabled() {
        return true;
    }

}
