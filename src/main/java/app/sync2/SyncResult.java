/*
 * Mutable holder pairing an UpdateResult state with a Throwable.
 */
package app.sync2;

import app.update.UpdateResult;

public class SyncResult {
    public UpdateResult state;
    public Throwable error;
}
