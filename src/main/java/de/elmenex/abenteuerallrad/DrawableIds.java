/*
 * Holds nine public static drawable resource IDs as raw integers. They are not final, so any code
 * can reassign them, and every later reader sees the new value.
 */
package de.elmenex.abenteuerallrad;

public final class DrawableIds {

    public static int drawableIdOne = 2131230954;

    public static int drawableIdTwo = 2131231063;

    public static int drawableIdThree = 2131231064;

    public static int drawableIdFour = 2131231065;

    public static int drawableIdFive = 2131231066;

    public static int drawableIdSix = 2131231153;

    public static int drawableIdSeven = 2131231273;

    public static int drawableIdEight = 2131231481;

    public static int drawableIdNine = 2131231505;
}
