/*
 * Mutable record of a done mark, an attempt count and a message.
 */
package app.sync2;

public class SyncState {
    public boolean done;
    public int attempts;
    public String message;
}
