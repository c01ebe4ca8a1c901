/*
 * Holds a shared preference name in a public, non-final static field.
 */
package app.notifications;

public final class PreferenceKeys {
  public static String preferenceName = "rn.s";
}
