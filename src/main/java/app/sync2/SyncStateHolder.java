/*
 * Keeps the UpdateStatusSet given at construction; only a getter exists, so the reference never
 * changes.
 */
package app.sync2;

import app.update.UpdateStatusSet;

public class SyncStateHolder {
    private UpdateStatusSet state;

    public SyncStateHolder(UpdateStatusSet state) {
        this.state = state;
    }

    public UpdateStatusSet getState() {
        return state;
    }
}
