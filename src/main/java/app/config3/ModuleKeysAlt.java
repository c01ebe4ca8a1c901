/*
 * Holds a second mutable static module-name string, initialised to the same value as
 * ModuleKeys.moduleName.
 */
package app.config3;

public final class ModuleKeysAlt {
    public static String alternateModuleName = "rl.o";
}
