package app.res;

/**
 * Two mutable static ids, each named after its value.
 */
public final class AttrResourceIds {
    public static int id2130968873 = 2130968873;
    public static int id2130968878 = 2130968878;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int onPrimary = R.attr.onPrimary;
    public static int onSecondary = R.attr.onSecondary;
}
