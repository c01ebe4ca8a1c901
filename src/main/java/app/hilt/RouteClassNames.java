/*
 * Holds one public, non-final static string that any code may reassign.
 */
package app.hilt;

public final class RouteClassNames {
    public static String className = "fd.r";
}
