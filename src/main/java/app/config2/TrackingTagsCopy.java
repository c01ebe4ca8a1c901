/*
 * Keeps a second static tag field, separate from TrackingTags.tag though it starts with the same
 * literal.
 */
package app.config2;

public final class TrackingTagsCopy {
    public static String tag = "od.e";
}
