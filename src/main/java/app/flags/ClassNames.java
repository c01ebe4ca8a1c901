/*
 * Holds one public, mutable static string, className, that any code may read or reassign.
 */
package app.flags;

public final class ClassNames {
    public static String className = "ad.o";
}
