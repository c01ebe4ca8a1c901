/*
 * Exposes a reassignable static String tag, starting with the same text as ScreenTags.
 */
package matchrequest;

public final class ScreenTagsAlt {

    public static String tag = "ge.z1";

}
