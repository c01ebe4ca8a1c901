/*
 * Exposes one public static int that any code can read or reassign at runtime.
 */
package app.theme;

public final class ThemeIds {
    public static int themeRes = 2132018557;
}
