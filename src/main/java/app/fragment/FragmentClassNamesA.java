/*
 * Holds one public, non-final static string naming a fragment class.
 */
package app.fragment;

public final class FragmentClassNamesA {
    public static String fragmentClassName = "dd.o0";
}
