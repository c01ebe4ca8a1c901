/*
 * Holds the same TAG value as FlagNames, also public and not final.
 */
package permission.viewmodel;

public final class FlagNames2 {
    public static String TAG = "te.b";
}
