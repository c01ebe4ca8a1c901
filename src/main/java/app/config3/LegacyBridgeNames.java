/*
 * Holds a public, mutable static class-name string that any code may read or reassign.
 */
package app.config3;

public final class LegacyBridgeNames {
    public static String className = "rl.y";
}
