package app.res;

/**
 * Holds two strings, exposed through getters only.
 */
public class LabelPair {
    private String first;
    private String second;

    public LabelPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    /** The second string as an id: a notification segment's id (AppSettings.detailFilters). */
    public String getId() {
        return second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
