/*
 * Holds one public, non-final static string, equal to HiltKeys.key.
 */
package meeting.list;

public final class HiltTags {
	public static String tag = "zc.x";
}
