/*
 * Holds the same TAG value as FragmentTagHolder, also public and not final.
 */
package app.ui2;

public final class GeneratedFragmentBase {
  public static String TAG = "td.r0";
}
