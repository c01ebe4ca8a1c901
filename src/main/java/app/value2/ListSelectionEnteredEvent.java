/*
 * Immutable pair of a string key and an int index, both exposed as public fields.
 */
package app.value2;

public class ListSelectionEnteredEvent {
    public final String key;
    public final int index;

    public ListSelectionEnteredEvent(String key, int index) {
        this.key = key;
        this.index = index;
    }
}
