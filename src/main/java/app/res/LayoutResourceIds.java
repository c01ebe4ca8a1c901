package app.res;

/**
 * A single mutable static id, named after its value.
 */
public final class LayoutResourceIds {
    public static int id2130903041 = 2130903041;

    /** Named fields read by the code, each the id of the resource of that name. */
    public static int globalSearchSuggestions = R.array.globalSearchSuggestions;
}
