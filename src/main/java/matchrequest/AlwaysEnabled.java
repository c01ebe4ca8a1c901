/*
 * Static check that returns true no matter what state or input there is.
 */
package matchrequest;

public final class AlwaysEnabled {
  public static boolean isAlwaysEnabled() {
    return true;
  }
}
