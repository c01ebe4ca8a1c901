/*
 * Holds one boolean resource id in a public static int field.
 */
package app.res;

public final class BoolResourceIds {
    public static int id2131034118 = 2131034118;
}
