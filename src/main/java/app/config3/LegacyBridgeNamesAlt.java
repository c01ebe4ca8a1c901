/*
 * Holds a second mutable static class-name string, initialised to the same value as
 * LegacyBridgeNames.className.
 */
package app.config3;

public final class LegacyBridgeNamesAlt {
    public static String alternateClassName = "rl.y";
}
