/*
 * Holds a public, mutable static module-name string that callers may read or overwrite.
 */
package app.config3;

public final class ModuleKeys {
    public static String moduleName = "rl.o";
}
