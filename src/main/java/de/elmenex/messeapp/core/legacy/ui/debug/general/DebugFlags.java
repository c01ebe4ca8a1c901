/*
 * Reports whether debug features are on; the answer is unconditionally true.
 */
package de.elmenex.messeapp.core.legacy.ui.debug.general;

public final class DebugFlags {
    public static boolean isEnabled() {
        return true;
    }
}
