/*
 * Mutable pair of a timestamp and a dirty mark, set at construction.
 */
package app.data;

public class SyncMarker {
    public long timestamp;
    public boolean dirty;

    public SyncMarker(long timestamp, boolean dirty) {
        this.timestamp = timestamp;
        this.dirty = dirty;
    }
}
