// Stand-in for Realm (io.realm.Realm): a Realm instance over the in-memory RealmStore of its
// configuration's path. Transactions, copies in and out, queries and change listeners do the real
// work in memory; Realm's native library does not load on this JVM.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Realm extends BaseRealm {

    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async");
        t.setDaemon(true);
        return t;
    });
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final CopyOnWriteArrayList<RealmChangeListener<Realm>> changeListeners = new CopyOnWriteArrayList<>();

    Realm(RealmStore store, RealmConfiguration configuration) {
        super(store, configuration);
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    static Context context() {
        return applicationContext;
    }

    public static Object getApplicationContext() {
        return applicationContext;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * Opens the store of the configuration's path; a store of an older schema version is migrated. As Realm
     * does, a thread gets the same instance for a configuration until as many close() calls as getInstance calls.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        RealmStore store = RealmStore.get(configuration.getPath());
        synchronized (store) {
            long old = store.schemaVersion;
            if (old >= 0 && old < configuration.getSchemaVersion() && configuration.getMigration() != null) {
                DynamicRealm dynamic = new DynamicRealm(store, configuration);
                dynamic.beginTransaction();
                configuration.getMigration().migrate(dynamic, old, configuration.getSchemaVersion());
                dynamic.commitTransaction();
                dynamic.close();
            }
            // A schema version lower than the store's opens here and leaves the store's version
            // unchanged; Realm throws IllegalArgumentException when the version goes down.
            if (old < configuration.getSchemaVersion()) store.schemaVersion = configuration.getSchemaVersion();
        }
        Realm realm = store.instances.get().get(configuration);
        if (realm != null && !realm.isClosed()) realm.count++;
        else store.instances.get().put(configuration, realm = new Realm(store, configuration));
        return realm;
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration.getPath());
    }

    /**
     * Compacting shrinks a Realm file to its data; the in-memory store holds only its data, so there
     * is nothing to shrink and the call succeeds for any configuration.
     */
    public static boolean compactRealm(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return true;
    }

    // ------------------------------------------------------------------ queries

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz, () -> store.table(clazz));
    }

    // ------------------------------------------------------------------ transactions

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        if (!configuration.isAllowWritesOnUiThread() && Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            throw new io.realm.exceptions.RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'allowWritesOnUiThread(true)'.");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction) {
        return executeTransactionAsync(transaction, null, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        return executeTransactionAsync(transaction, onSuccess, null);
    }

    public RealmAsyncTask executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        return executeTransactionAsync(transaction, null, onError);
    }

    /** Runs the transaction on a background thread with its own Realm; the callbacks come on this thread's looper. */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        final Looper looper = Looper.myLooper();
        final RealmConfiguration config = configuration;
        Future<?> future = ASYNC.submit(() -> {
            Throwable failure = null;
            Realm background = Realm.getInstance(config);
            try {
                background.executeTransaction(transaction);
            } catch (Throwable e) {
                failure = e;
            } finally {
                background.close();
            }
            final Throwable error = failure;
            Runnable callback = () -> {
                if (error == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) {
                    onError.onError(error);
                }
            };
            // Without a looper the callback runs on the background thread here, while Realm throws
            // IllegalStateException when callbacks are given from a thread that cannot receive
            // them.
            if (looper != null) new Handler(looper).post(callback);
            else callback.run();
        });
        return new RealmAsyncTask(future);
    }

    // ------------------------------------------------------------------ objects in

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        // No primary key check here; Realm throws RealmException for a class with a primary key
        // and asks for createObject(Class, Object) instead.
        @SuppressWarnings("unchecked") E object = (E) RealmStore.newInstance(clazz);
        store.add(object);
        return object;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        java.lang.reflect.Field pk = RealmStore.primaryKey(clazz);
        if (pk == null) throw new IllegalArgumentException(clazz.getSimpleName() + " does not have a primary key.");
        if (store.findByKey(clazz, pk, primaryKeyValue) != null) {
            throw new io.realm.exceptions.RealmPrimaryKeyConstraintException("Primary key value already exists: " + primaryKeyValue + " .");
        }
        @SuppressWarnings("unchecked") E object = (E) RealmStore.newInstance(clazz);
        RealmStore.write(object, pk, primaryKeyValue);
        store.add(object);
        return object;
    }

    private void checkUpdatable(Object object) {
        if (RealmStore.of(object) == null && RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    @SuppressWarnings("unchecked")
    private <E> E copy(E object, boolean update) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (update) checkUpdatable(object);
        return (E) store.copyIn(object, update, new IdentityHashMap<>());
    }

    private <E> List<E> copyAll(Iterable<E> objects, boolean update) {
        List<E> out = new ArrayList<>();
        if (objects == null) return out;
        for (E object : objects) out.add(copy(object, update));
        return out;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        return copyAll(objects, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return copyAll(objects, true);
    }

    public void insert(RealmModel object) {
        copy(object, false);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        // A null collection fails here with NullPointerException; Realm throws
        // IllegalArgumentException for null.
        for (RealmModel object : objects) copy(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        copy(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) copy(object, true);
    }

    // ------------------------------------------------------------------ objects out

    public <E extends RealmModel> E copyFromRealm(E object) {
        return copyFromRealm(object, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E object, int maxDepth) {
        checkOpen();
        if (maxDepth < 0) throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
        if (RealmStore.of(object) == null) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) RealmStore.copyOut(object, 0, maxDepth, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        return copyFromRealm(objects, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects, int maxDepth) {
        checkOpen();
        List<E> out = new ArrayList<>();
        if (objects == null) return out;
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            if (RealmStore.of(object) == null) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            out.add((E) RealmStore.copyOut(object, 0, maxDepth, done));
        }
        return out;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.clear(clazz);
    }

    // ------------------------------------------------------------------ listeners

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        // Accepted on any thread here; Realm throws IllegalStateException when the thread cannot
        // deliver notifications, such as one without a looper.
        changeListeners.addIfAbsent(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        changeListeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        changeListeners.clear();
        // Also drops every observed result, so RealmResults listeners stop as well; in Realm this
        // removes only the listeners added to the Realm itself.
        observedResults.clear();
    }

    @Override
    void notifyRealmListeners() {
        for (RealmChangeListener<Realm> listener : changeListeners) listener.onChange(this);
    }
}
