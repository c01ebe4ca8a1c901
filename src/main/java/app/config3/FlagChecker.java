/*
 * Exposes one static check, isAvailable, which returns true on every call.
 */
package app.config3;

public final class FlagChecker {
    public static boolean isAvailable() {
        return true;
    }
}
