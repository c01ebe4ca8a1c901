package app.res;

/**
 * A single mutable static id, named after its value.
 */
public final class LayoutResourceIds {
    public static int id2130903041 = 2130903041;
}
