/*
 * Holds a fully qualified class name in a public, non-final static string.
 */
package de.elmenex.messeapp.core.legacy.selfiecam;

public final class CameraFragmentRef {

    public static String fragmentClassName = "de.elmenex.messeapp.core.legacy.selfiecam.f0";

}
