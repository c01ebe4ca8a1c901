/*
 * isEnabled returns true on every call; the class has no state.
 */
package permission.viewmodel;

public final class FlagProvider {
    public static boolean isEnabled() {
        return true;
    }
}
