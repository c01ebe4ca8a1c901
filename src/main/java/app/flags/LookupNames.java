/*
 * Holds one public, mutable static string, lookupClassName, that any code may read or reassign.
 */
package app.flags;

public final class LookupNames {
    public static String lookupClassName = "ad.o";
}
