/*
 * Holds the theme preference name, the same value as PreferenceKeys.preferenceName.
 */
package app.notifications;

public final class ThemeKeys {
  public static String themePreferenceName = "rn.s";
}
