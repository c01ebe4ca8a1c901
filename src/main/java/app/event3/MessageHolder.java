/*
 * Keeps one String, given to the constructor, in a private field.
 */
package app.event3;

public class MessageHolder {
    private String value;

    public MessageHolder(String value) {
        this.value = value;
    }
}
