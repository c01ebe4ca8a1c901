/*
 * Reports a feature as enabled; isEnabled always returns true.
 */
package profile.edit;

public final class FeatureFlagsA {

  public static boolean isEnabled() {
    return true;
  }
}
