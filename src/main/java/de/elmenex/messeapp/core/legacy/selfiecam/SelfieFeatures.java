/*
 * Feature switch for the selfie camera; isFeatureEnabled returns true with no condition.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

public final class SelfieFeatures {

    public static boolean isFeatureEnabled() {
        return true;
    }
}
