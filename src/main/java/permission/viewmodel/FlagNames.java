/*
 * Holds one public static TAG string that is not final; FlagNames2 holds the same value.
 */
package permission.viewmodel;

public final class FlagNames {
    public static String TAG = "te.b";
}
