/*
 * Holds a class name as a public, mutable static string value.
 */
package app.dashboard;

public final class SupportClassNameHolder {
    public static String className = "wc.e";
}
