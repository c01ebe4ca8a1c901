// Stand-in for Realm (io.realm): what Realm and DynamicRealm share, over the in-memory RealmStore.
package io.realm;

import java.io.Closeable;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseRealm implements Closeable {

    final RealmStore store;
    final RealmConfiguration configuration;
    final long threadId = Thread.currentThread().getId();
    boolean inTransaction;
    private boolean closed;
    /** The getInstance calls not yet closed; the instance closes at the last close(). */
    int count = 1;
    final CopyOnWriteArrayList<RealmResults<?>> observedResults = new CopyOnWriteArrayList<>();
    final Listeners listeners = new Listeners();

    BaseRealm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
        store.realms.add(listeners);
    }

    final class Listeners extends RealmStore.BaseListeners {
        BaseRealm realm() {
            return BaseRealm.this;
        }

        @Override
        void deliver() {
            if (closed) return;
            for (RealmResults<?> results : observedResults) results.notifyIfChanged();
            notifyRealmListeners();
        }
    }

    abstract void notifyRealmListeners();

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction for " + getPath());
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.cancel();
    }

    public boolean isInTransaction() {
        return !closed && inTransaction;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public long getVersion() {
        return store.schemaVersion;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isFrozen() {
        // Always false in this stub, which has no frozen instances; in Realm a Realm made by
        // freeze() reports true.
        return false;
    }

    public boolean isEmpty() {
        checkOpen();
        return store.table(Object.class).isEmpty();
    }

    /** Results and objects are live here, so there is nothing to fetch. */
    public void refresh() {
        checkOpen();
    }

    public void deleteAll() {
        checkInTransaction();
        store.clear(null);
    }

    @Override
    public void close() {
        // No thread check here, unlike Realm, whose close() throws IllegalStateException when
        // called from a thread other than the one that opened the instance.
        if (closed || --count > 0) return;
        if (inTransaction) cancelTransaction();
        closed = true;
        store.realms.remove(listeners);
    }
}
