/*
 * Holds nine public static string resource IDs as raw integers. They are not final, so any code
 * can reassign them, and every later reader sees the new value.
 */
package de.elmenex.abenteuerallrad;

public final class StringIds {

    public static int stringIdFirst = 2132017823;

    public static int stringIdSecond = 2132017824;

    public static int stringIdThird = 2132017825;

    public static int stringIdFourth = 2132017826;

    public static int stringIdFifth = 2132018673;

    public static int stringIdSixth = 2132018674;

    public static int stringIdSeventh = 2132018680;

    public static int stringIdEighth = 2132018681;

    public static int stringIdNinth = 2132018685;
}
