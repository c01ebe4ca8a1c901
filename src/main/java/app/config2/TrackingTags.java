/*
 * Holds one public static string tag that any code can read or reassign.
 */
package app.config2;

public final class TrackingTags {
    public static String tag = "od.e";
}
