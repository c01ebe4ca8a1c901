/*
 * Exposes a public static String tag that any code may read or reassign.
 */
package matchrequest;

public final class ScreenTags {

    public static String tag = "ge.z1";

}
