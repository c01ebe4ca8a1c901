/*
 * Holds one long fixed at construction and returned unchanged by getTimestamp.
 */
package app.event3;

public class TimestampHolder {
    private long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
