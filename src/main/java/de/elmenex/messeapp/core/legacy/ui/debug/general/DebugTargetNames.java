/*
 * Holds a fully qualified class name in a public, mutable static field.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general;

public final class DebugTargetNames {
    public static String targetClassName = "de.elmenex.messeapp.core.legacy.ui.debug.general.r";
}
