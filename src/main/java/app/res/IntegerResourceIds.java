/*
 * Holds two numbered resource ids, each equal to its field name's number.
 */
package app.res;

public final class IntegerResourceIds {
    public static int id2132082704 = 2132082704;
    public static int id2132083004 = 2132083004;
}
