/*
 * Holds one public, non-final static layout resource ID.
 */
package de.elmenex.abenteuerallrad;

public final class LayoutIds {

    public static int layoutId = 2131427689;
}
