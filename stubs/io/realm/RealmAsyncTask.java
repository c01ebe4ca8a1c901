// Stand-in for Realm (io.realm.RealmAsyncTask): handle of a transaction running in the background.
package io.realm;

import java.util.concurrent.Future;

public class RealmAsyncTask {
    private final Future<?> future;
    private volatile boolean cancelled;

    RealmAsyncTask(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
