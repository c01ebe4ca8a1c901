/*
 * isEnabled returns true in every case, so callers never take the disabled path.
 */
package constants;

public final class FilterStatus {
    public static boolean isEnabled() {
        return true;
    }
}
