/*
 * Holds the same class-name string as CameraFragmentRef, also public and non-final.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

public final class CameraFragmentRefAlt {

    public static String fragmentClassName = "de.elmenex.messeapp.core.legacy.selfiecam.f0";

}
