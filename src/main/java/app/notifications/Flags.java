/*
 * Feature switch whose isEnabled always returns true.
 */
package app.notifications;

public final class Flags {
  public static boolean isEnabled() {
    return true;
  }
}
