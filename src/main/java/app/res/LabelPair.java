package app.res;

/**
 * Holds two strings, exposed through getters only.
 */
public class LabelPair {
    private String first;
    private String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
