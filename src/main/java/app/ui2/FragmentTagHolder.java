/*
 * Holds one public static TAG string that is not final, so any code can reassign it.
 */
package app.ui2;

public final class FragmentTagHolder {
	public static String TAG = "td.r0";
}
