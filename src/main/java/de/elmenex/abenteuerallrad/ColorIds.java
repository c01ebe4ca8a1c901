/*
 * Holds three public, non-final static color resource IDs as raw integers.
 */
package de.elmenex.abenteuerallrad;

public final class ColorIds {

    public static int colorIdOne = 2131099736;

    public static int colorIdTwo = 2131099739;

    public static int colorIdThree = 2131099745;
}
