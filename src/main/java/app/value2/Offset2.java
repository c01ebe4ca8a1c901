package app.value2;

/**
 * Pairs a key with an index; the index is never range-checked here.
 */
public class Offset2 {
    public final String key;
    public final int index;

    public Offset2(String key, int index) {
        this.key = key;
        this.index = index;
    }
}
