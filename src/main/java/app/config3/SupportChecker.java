/*
 * Exposes one static check, isSupported, which returns true on every call.
 */
package app.config3;

public final class SupportChecker {
    public static boolean isSupported() {
        return true;
    }
}
