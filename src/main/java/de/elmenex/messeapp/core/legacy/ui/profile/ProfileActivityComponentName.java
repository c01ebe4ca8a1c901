/*
 * Holds a fully qualified class name string in a mutable public static field.
 */
package de.elmenex.messeapp.core.legacy.ui.profile;

public final class ProfileActivityComponentName {
    public static String className = "de.elmenex.messeapp.core.legacy.ui.profile.w";
}
