/*
 * Wraps one public String that callers can read and reassign freely.
 */
package app.event3;

public class CodeHolder {
    public String value;

    public CodeHolder(String value) {
        this.value = value;
    }
}
