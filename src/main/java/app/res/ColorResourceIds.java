package app.res;

/**
 * The field names mirror their values. They are static and not final.
 */
public final class ColorResourceIds {
    public static int id2131820545 = 2131820545;
    public static int id2131820546 = 2131820546;
    public static int id2131820547 = 2131820547;
    public static int id2131820548 = 2131820548;
    public static int id2131820549 = 2131820549;
    public static int id2131820550 = 2131820550;
    public static int id2131820551 = 2131820551;
}
