/*
 * Holds the same class name string in a second public, mutable static field.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general;

public final class DebugTargetNamesAlt {
    public static String targetClassNameAlt = "de.elmenex.messeapp.core.legacy.ui.debug.general.r";
}
