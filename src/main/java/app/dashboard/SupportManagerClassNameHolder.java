/*
 * Holds a class name in a public static field that callers may reassign.
 */
package app.dashboard;

public final class SupportManagerClassNameHolder {
    public static String className = "wc.e";
}
