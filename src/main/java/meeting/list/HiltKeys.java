/*
 * Holds one public, non-final static string that any code may reassign.
 */
package meeting.list;

public final class HiltKeys {
	public static String key = "zc.x";
}
