package app.res;

/**
 * Each name repeats its value. The fields are not final, so any assignment changes the value for
 * every reader.
 */
public final class DrawableResourceIds {
    public static int id2131165378 = 2131165378;
    public static int id2131165392 = 2131165392;
    public static int id2131165393 = 2131165393;
    public static int id2131166137 = 2131166137;
    public static int id2131166145 = 2131166145;
    public static int id2131166146 = 2131166146;
    public static int id2131166147 = 2131166147;
    public static int id2131166149 = 2131166149;
    public static int id2131166150 = 2131166150;
    public static int id2131166151 = 2131166151;
    public static int id2131166152 = 2131166152;
    public static int id2131166153 = 2131166153;
    public static int id2131166155 = 2131166155;
    public static int id2131166157 = 2131166157;
}
