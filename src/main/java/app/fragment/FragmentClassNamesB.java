/*
 * Holds one public, non-final static string, the same value as FragmentClassNamesA.
 */
package app.fragment;

public final class FragmentClassNamesB {
    public static String fragmentClassName = "dd.o0";
}
