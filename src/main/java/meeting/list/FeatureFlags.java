/*
 * isEnabled always returns true; no runtime state lies behind it.
 */
package meeting.list;

public final class FeatureFlags {
	public static boolean isEnabled() {
		return true;
	}
}
