/*
 * Maps a BookingRecord subclass onto stored "DemoProduct" objects. Each getter and setter reads or
 * writes one column of the row held by proxyState, using column keys that the nested a_2 resolves
 * once from the schema. Static helpers move data between plain BookingRecord instances and the
 * table: insert and updateExistingObject fill an OsObjectBuilder, copyOrUpdate picks between them
 * by looking up the realmId primary key, the insertObject/insertAll family writes cells directly
 * through native Table calls, and createDetachedCopy copies stored values back into a plain
 * object. The copy and insert helpers take a cache map, so an object met twice is written or
 * copied once. A proxy takes its state from the per-thread context BaseRealm.y, which
 * createProxyFromRow and copyOrUpdate fill before they construct g2_2.
 */
package io.realm;

import booking.BookingRecord;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Proxy type that copyOrUpdate and createProxyFromRow construct for a stored row. It keeps the
 * BookingRecord property API but sends each access to the row held by proxyState instead of to the
 * superclass fields.
 */
public class g2_2 extends BookingRecord
        implements RealmObjectProxy, h2_2 {

    /**
     * Holds one column key per DemoProduct field, eleven in all, each resolved by field name.
     * Every accessor and static helper in the enclosing class indexes the row through these
     * fields, so a field added to the schema needs a key here, a line in the constructor and a
     * line in c.
     */
    static final class a_2 extends ColumnInfo {
        long realmIdIndex;
        long dataSourcesIndex;
        long confirmedIndex;
        long nameIndex;
        long statusNameIndex;
        long serialNumberIndex;
        long productIdIndex;
        long currentDemoProductSessionIdIndex;
        long demoProductSessionIdsIndex;
        long noteIndex;
        long activeIndex;

        a_2(OsSchemaInfo schemaInfo) {
            // The 11 passed to the superclass matches the number of key fields declared above and
            // the eleven fields declared in createExpectedObjectSchemaInfo.
            super(11);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("DemoProduct");
            // Each key is looked up in the objectSchemaInfo fetched just above, with the same
            // string given as both arguments, so the Java-side name and the stored name are
            // identical for every field.
            this.realmIdIndex = b("realmId", "realmId", objectSchemaInfo);
            this.dataSourcesIndex = b("dataSources", "dataSources", objectSchemaInfo);
            this.confirmedIndex = b("confirmed", "confirmed", objectSchemaInfo);
            this.nameIndex = b("name", "name", objectSchemaInfo);
            this.statusNameIndex = b("statusName", "statusName", objectSchemaInfo);
            this.serialNumberIndex = b("serialNumber", "serialNumber", objectSchemaInfo);
            this.productIdIndex = b("productId", "productId", objectSchemaInfo);
            this.currentDemoProductSessionIdIndex = b("currentDemoProductSessionId", "currentDemoProductSessionId", objectSchemaInfo);
            this.demoProductSessionIdsIndex = b("demoProductSessionIds", "demoProductSessionIds", objectSchemaInfo);
            this.noteIndex = b("note", "note", objectSchemaInfo);
            this.activeIndex = b("active", "active", objectSchemaInfo);
        }

        /**
         * Copies every key from one a_2 to another, so dst ends up indexing the same columns as
         * src. Both arguments are cast to a_2, so passing any other ColumnInfo subtype throws
         * ClassCastException before any key is copied.
         */
        @Override
        protected final void c(ColumnInfo columnInfo, ColumnInfo targetColumnInfo) {
            final a_2 src = (a_2) columnInfo;
            final a_2 dst = (a_2) targetColumnInfo;
            dst.realmIdIndex = src.realmIdIndex;
            dst.dataSourcesIndex = src.dataSourcesIndex;
            dst.confirmedIndex = src.confirmedIndex;
            dst.nameIndex = src.nameIndex;
            dst.statusNameIndex = src.statusNameIndex;
            dst.serialNumberIndex = src.serialNumberIndex;
            dst.productIdIndex = src.productIdIndex;
            dst.currentDemoProductSessionIdIndex = src.currentDemoProductSessionIdIndex;
            dst.demoProductSessionIdsIndex = src.demoProductSessionIdsIndex;
            dst.noteIndex = src.noteIndex;
            dst.activeIndex = src.activeIndex;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller shares the same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set only by ha, together with proxyState. Every accessor reads keys from it, so no accessor
     * can run before ha has filled it.
     */
    private a_2 columnInfo;
    /**
     * Null until ha runs. ha treats a non-null value as proof that setup already happened and
     * returns early.
     */
    private ProxyState<BookingRecord> proxyState;
    /**
     * Lazily created wrapper for the string list column. Once getDemoProductSessionIds builds it,
     * every later call returns this same instance.
     */
    private RealmList<String> demoProductSessionIdsList;

    g2_2() {
        proxyState.k();
    }

    /**
     * Fills columnInfo and proxyState from the context stored in BaseRealm.y for the calling
     * thread. It only binds the intended row when called while that context is filled, as
     * createProxyFromRow and copyOrUpdate do between their g and a calls. A second call returns at
     * once, so the first binding stays.
     */
    @Override
    public void ha() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.y.get();
        columnInfo = (a_2) context.c();
        // proxyState is created here with this as its owner. The four values that follow are
        // copied from the same context object, so all of them describe the same row and realm.
        proxyState = new ProxyState<BookingRecord>(this);
        proxyState.m(context.e());
        proxyState.n(context.f());
        proxyState.j(context.b());
        proxyState.l(context.d());
    }

    @Override
    public ProxyState<?> B6() {
        return proxyState;
    }

    @Override
    public String getRealmId() {
        proxyState.e().q();
        return proxyState.f().getString(columnInfo.realmIdIndex);
    }

    /**
     * Setting the primary key never stores a value. When proxyState.g() is false the method always
     * throws after calling q. When it is true the method does nothing, so the argument is ignored
     * on both paths.
     */
    @Override
    public void setRealmId(String value) {
        if (!proxyState.g()) {
            proxyState.e().q();
            // Primary Key
            throw new RealmException("Primary key field 'realmId' cannot be changed after object was created.");
        }
    }

    @Override
    public int getDataSources() {
        proxyState.e().q();
        return (int) proxyState.f().getLong(columnInfo.dataSourcesIndex);
    }

    @Override
    public void setDataSources(int value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            proxyState.f().getTable().M(columnInfo.dataSourcesIndex, proxyState.f().getObjectKey(), value, true);
        } else {
            proxyState.e().q();
            proxyState.f().setLong(columnInfo.dataSourcesIndex, (long) value);
        }
    }

    @Override
    public boolean isConfirmed() {
        proxyState.e().q();
        return proxyState.f().getBoolean(columnInfo.confirmedIndex);
    }

    @Override
    public void setConfirmed(boolean value) {
        // Same pattern as setDataSources, using the table's H call for the boolean column instead
        // of M.
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            proxyState.f().getTable().H(columnInfo.confirmedIndex, proxyState.f().getObjectKey(), value, true);
        } else {
            proxyState.e().q();
            proxyState.f().setBoolean(columnInfo.confirmedIndex, value);
        }
    }

    @Override
    public String getName() {
        proxyState.e().q();
        return proxyState.f().getString(columnInfo.nameIndex);
    }

    @Override
    public void setName(String value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            proxyState.f().getTable().O(columnInfo.nameIndex, proxyState.f().getObjectKey(), value, true);
        } else {
            proxyState.e().q();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'name' to null.");
            }
            proxyState.f().setString(columnInfo.nameIndex, value);
        }
    }

    @Override
    public String getStatusName() {
        proxyState.e().q();
        return proxyState.f().getString(columnInfo.statusNameIndex);
    }

    @Override
    public void setStatusName(String value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'statusName' to null.");
            }
            proxyState.f().getTable().O(columnInfo.statusNameIndex, proxyState.f().getObjectKey(), value, true);
        } else {
            proxyState.e().q();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'statusName' to null.");
            }
            proxyState.f().setString(columnInfo.statusNameIndex, value);
        }
    }

    @Override
    public String getSerialNumber() {
        proxyState.e().q();
        return proxyState.f().getString(columnInfo.serialNumberIndex);
    }

    @Override
    public void setSerialNumber(String value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            if (value == null) {
                proxyState.f().getTable().N(columnInfo.serialNumberIndex, proxyState.f().getObjectKey(), true);
            } else {
                proxyState.f().getTable().O(columnInfo.serialNumberIndex, proxyState.f().getObjectKey(), value, true);
            }
        } else {
            proxyState.e().q();
            if (value == null) {
                proxyState.f().setNull(columnInfo.serialNumberIndex);
            } else {
                proxyState.f().setString(columnInfo.serialNumberIndex, value);
            }
        }
    }

    @Override
    public String getProductId() {
        proxyState.e().q();
        return proxyState.f().getString(columnInfo.productIdIndex);
    }

    @Override
    public void setProductId(String value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'productId' to null.");
            }
            proxyState.f().getTable().O(columnInfo.productIdIndex, proxyState.f().getObjectKey(), value, true);
        } else {
            proxyState.e().q();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'productId' to null.");
            }
            proxyState.f().setString(columnInfo.productIdIndex, value);
        }
    }

    @Override
    public String getCurrentDemoProductSessionId() {
        proxyState.e().q();
        return proxyState.f().getString(columnInfo.currentDemoProductSessionIdIndex);
    }

    @Override
    public void setCurrentDemoProductSessionId(String value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            if (value == null) {
                proxyState.f().getTable().N(columnInfo.currentDemoProductSessionIdIndex, proxyState.f().getObjectKey(), true);
            } else {
                proxyState.f().getTable().O(columnInfo.currentDemoProductSessionIdIndex, proxyState.f().getObjectKey(), value, true);
            }
        } else {
            proxyState.e().q();
            if (value == null) {
                proxyState.f().setNull(columnInfo.currentDemoProductSessionIdIndex);
            } else {
                proxyState.f().setString(columnInfo.currentDemoProductSessionIdIndex, value);
            }
        }
    }

    @Override
    public RealmList<String> getDemoProductSessionIds() {
        proxyState.e().q();
        if (demoProductSessionIdsList != null) {
            return demoProductSessionIdsList;
        } else {
            OsList osList = proxyState.f().getValueList(columnInfo.demoProductSessionIdsIndex, RealmFieldType.STRING_LIST);
            demoProductSessionIdsList = new RealmList<String>(String.class, osList, proxyState.e());
            return demoProductSessionIdsList;
        }
    }

    @Override
    public void setDemoProductSessionIds(RealmList<String> value) {
        if (!proxyState.g() || (proxyState.c() && !proxyState.d().contains("demoProductSessionIds"))) {
            proxyState.e().q();
            OsList osList = proxyState.f().getValueList(columnInfo.demoProductSessionIdsIndex, RealmFieldType.STRING_LIST);
            osList.K();
            // A null argument stops right after the K call, so no elements are added.
            if (value == null) {
                return;
            }

            // Elements are appended in iteration order. A null element goes through h and any
            // other element through l, so nulls keep their position in the stored list.
            for (String el : value) {
                if (el == null) {
                    osList.h();
                } else {
                    osList.l((String) el);
                }
            }
        }
    }

    @Override
    public String getNote() {
        proxyState.e().q();
        return proxyState.f().getString(columnInfo.noteIndex);
    }

    /**
     * note is nullable and follows the same pattern as serialNumber.
     */
    @Override
    public void setNote(String value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            if (value == null) {
                proxyState.f().getTable().N(columnInfo.noteIndex, proxyState.f().getObjectKey(), true);
            } else {
                proxyState.f().getTable().O(columnInfo.noteIndex, proxyState.f().getObjectKey(), value, true);
            }
        } else {
            proxyState.e().q();
            if (value == null) {
                proxyState.f().setNull(columnInfo.noteIndex);
            } else {
                proxyState.f().setString(columnInfo.noteIndex, value);
            }
        }
    }

    @Override
    public boolean isActive() {
        proxyState.e().q();
        return proxyState.f().getBoolean(columnInfo.activeIndex);
    }

    @Override
    public void setActive(boolean value) {
        if (proxyState.g()) {
            if (!proxyState.c()) {
                return;
            }
            proxyState.f().getTable().H(columnInfo.activeIndex, proxyState.f().getObjectKey(), value, true);
        } else {
            proxyState.e().q();
            proxyState.f().setBoolean(columnInfo.activeIndex, value);
        }
    }

    /**
     * Declares the eleven fields with the count 11 passed to the builder: ten plain properties
     * through c and the string list through d. realmId is the only field whose first flag is true,
     * and setRealmId calls it the primary key. The last flag is true for the fields whose setters
     * reject null and for the primitive int and boolean fields, and false for serialNumber,
     * currentDemoProductSessionId and note, whose setters accept null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "DemoProduct", false, 11, 0);
        builder.c("", "realmId", RealmFieldType.STRING, true, false, true);
        builder.c("", "dataSources", RealmFieldType.INTEGER, false, false, true);
        builder.c("", "confirmed", RealmFieldType.BOOLEAN, false, false, true);
        builder.c("", "name", RealmFieldType.STRING, false, false, true);
        builder.c("", "statusName", RealmFieldType.STRING, false, false, true);
        builder.c("", "serialNumber", RealmFieldType.STRING, false, false, false);
        builder.c("", "productId", RealmFieldType.STRING, false, false, true);
        builder.c("", "currentDemoProductSessionId", RealmFieldType.STRING, false, false, false);
        builder.d("", "demoProductSessionIds", RealmFieldType.STRING_LIST, false);
        builder.c("", "note", RealmFieldType.STRING, false, false, false);
        builder.c("", "active", RealmFieldType.BOOLEAN, false, false, true);
        return builder.e();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static a_2 createColumnInfo(OsSchemaInfo schemaInfo) {
        return new a_2(schemaInfo);
    }

    /**
     * Returns a plain BookingRecord holding the source's values, or null when realmObject is null
     * or currentDepth exceeds maxDepth. The cache maps each source to its copy and the depth at
     * which that copy was made, so an object reached again through another path reuses one copy.
     */
    public static BookingRecord createDetachedCopy(BookingRecord realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        BookingRecord rights;
        if (cachedObject == null) {
            rights = new BookingRecord();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, rights));
        } else {
            // A cached copy made at a depth no deeper than the current one is returned untouched.
            // Only when the object is now reached at a shallower depth are its fields rewritten
            // and the recorded depth lowered. For example, an object copied at depth 3 and met
            // again at depth 1 is refilled and recorded at 1; meeting it later at depth 4 returns
            // the copy as it is.
            if (currentDepth >= cachedObject.a) {
                @SuppressWarnings("unchecked")
                BookingRecord managedObject = (BookingRecord) cachedObject.b;
                return managedObject;
            }
            rights = (BookingRecord) cachedObject.b;
            cachedObject.a = currentDepth;
        }
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).B6().e();
        // Each setter here runs on the plain superclass, so values are copied one by one in
        // declaration order.
        rights.setRealmId(realmObject.getRealmId());
        rights.setDataSources(realmObject.getDataSources());
        rights.setConfirmed(realmObject.isConfirmed());
        rights.setName(realmObject.getName());
        rights.setStatusName(realmObject.getStatusName());
        rights.setSerialNumber(realmObject.getSerialNumber());
        rights.setProductId(realmObject.getProductId());
        rights.setCurrentDemoProductSessionId(realmObject.getCurrentDemoProductSessionId());
        // The copy gets its own new RealmList, and the source elements are then added to it, so
        // the two objects do not share one list container.
        rights.setDemoProductSessionIds(new RealmList<String>());
        rights.getDemoProductSessionIds().addAll(realmObject.getDemoProductSessionIds());
        rights.setNote(realmObject.getNote());
        rights.setActive(realmObject.isActive());
        return rights;
    }

    /**
     * Creates a new row from the values of a plain object. If the cache already maps this object
     * to a proxy, that proxy is returned and nothing is written. Otherwise all eleven fields,
     * primary key included, go into one OsObjectBuilder. The row returned by n1 is wrapped by
     * createProxyFromRow, and the result is cached so later references to the same object reuse
     * it.
     */
    public static BookingRecord insert(Realm realm, a_2 columnInfo, BookingRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy proxy = cache.get(object);
        if (proxy != null) {
            return (BookingRecord) proxy;
        }

        Table table = realm.q1(BookingRecord.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, flags);

        osObjectBuilder.l1(columnInfo.realmIdIndex, object.getRealmId());
        osObjectBuilder.f1(columnInfo.dataSourcesIndex, object.getDataSources());
        osObjectBuilder.b1(columnInfo.confirmedIndex, object.isConfirmed());
        osObjectBuilder.l1(columnInfo.nameIndex, object.getName());
        osObjectBuilder.l1(columnInfo.statusNameIndex, object.getStatusName());
        osObjectBuilder.l1(columnInfo.serialNumberIndex, object.getSerialNumber());
        osObjectBuilder.l1(columnInfo.productIdIndex, object.getProductId());
        osObjectBuilder.l1(columnInfo.currentDemoProductSessionIdIndex, object.getCurrentDemoProductSessionId());
        osObjectBuilder.m1(columnInfo.demoProductSessionIdsIndex, object.getDemoProductSessionIds());
        osObjectBuilder.l1(columnInfo.noteIndex, object.getNote());
        osObjectBuilder.b1(columnInfo.activeIndex, object.isActive());

        g2_2 realmObjectProxy = createProxyFromRow(realm, osObjectBuilder.n1());
        cache.put(object, realmObjectProxy);

        return realmObjectProxy;
    }

    public static BookingRecord copyOrUpdate(Realm realm, a_2 columnInfo, BookingRecord object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // An object for which RealmObject.Tc returns false and which has a realm gets two checks.
        // If the d fields of the two realms differ, it throws with a message about other threads.
        // If both realms share a path, the object is returned as is, with no copy made.
        if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.B6().e() != null) {
                BaseRealm analyticsRealm = objProxy.B6().e();
                if (analyticsRealm.d != realm.d) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (analyticsRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.y.get();
        // The cache is checked only after those realm checks, so a cached object is still rejected
        // if it belongs to a realm whose d differs.
        RealmModel result = (RealmModel) cache.get(object);
        if (result != null) {
            return (BookingRecord) result;
        }

        g2_2 realmObject = null;
        // With update requested, the row is looked up by realmId through the table's h call, and a
        // result of -1 is treated as "not found". In that case update is switched off and the call
        // falls through to insert, so a missing key creates a new row instead of failing.
        if (update) {
            Table table = realm.q1(BookingRecord.class);
            long pkColumnIndex = columnInfo.realmIdIndex;
            long rowIndex = table.h(pkColumnIndex, object.getRealmId());
            if (rowIndex == -1L) {
                update = false;
            } else {
                // The context is filled with the found row before g2_2 is constructed, so that ha,
                // running inside the constructor chain, binds the new proxy to that row. a is
                // called in finally, so it follows g even if construction throws.
                try {
                    objectContext.g(realm, table.u(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new g2_2();
                    cache.put(object, realmObject);
                } finally {
                    objectContext.a();
                }
            }
        }

        // The update path rewrites the existing row and returns the proxy created above. The
        // insert path builds a new row and returns a fresh proxy.
        return update ? updateExistingObject(realm, columnInfo, realmObject, object, cache, flags)
                : insert(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Wraps an existing row in a new proxy. The context is filled with the realm, the row and the
     * realm's key set for BookingRecord before construction, because ha reads its state from that
     * context. a is then called on the same context object.
     */
    static g2_2 createProxyFromRow(BaseRealm bookingRealm, Row bookingRow) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.y.get();
        objectContext.g(bookingRealm, bookingRow, bookingRealm.E0().i(BookingRecord.class), false, Collections.<String>emptyList());

        g2_2 obj = new g2_2();

        objectContext.a();

        return obj;
    }

    /**
     * Writes one plain object into the table and returns the index of its row. An object for which
     * Tc is false and whose realm has the same path is not written; its existing object key is
     * returned instead. The cache receives the object-to-row mapping before any column is written.
     */
    public static long insertObject(Realm realm, BookingRecord object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.B6().e() != null && objProxy.B6().e().getPath().equals(realm.getPath())) {
                return objProxy.B6().f().getObjectKey();
            }
        }

        Table table = realm.q1(BookingRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.E0().i(BookingRecord.class);
        long pkColumnIndex = columnInfo.realmIdIndex;
        Object primaryKeyValue = object.getRealmId();
        long rowIndex;
        // A null primary key skips the search and counts as "not found", so a new row is created
        // with a null key. A non-null key that is found leads to a Table.Q call on that key
        // instead of creating a row. For example, realmId "A" with no match gives -1, then
        // createRowWithPrimaryKey.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        } else {
            rowIndex = -1L;
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.Q(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesIndex, rowIndex, object.getDataSources(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedIndex, rowIndex, object.isConfirmed(), false);
        // Unlike insertOrUpdateObject, a null string here writes nothing, so that cell keeps
        // whatever value the row already had.
        String realmGet$name = object.getName();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        String realmGet$statusName = object.getStatusName();
        if (realmGet$statusName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusNameIndex, rowIndex, realmGet$statusName, false);
        }
        String realmGet$serialNumber = object.getSerialNumber();
        if (realmGet$serialNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serialNumberIndex, rowIndex, realmGet$serialNumber, false);
        }
        String realmGet$productId = object.getProductId();
        if (realmGet$productId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
        }
        String realmGet$currentDemoProductSessionId = object.getCurrentDemoProductSessionId();
        if (realmGet$currentDemoProductSessionId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentDemoProductSessionIdIndex, rowIndex, realmGet$currentDemoProductSessionId, false);
        }
        RealmList<String> realmGet$demoProductSessionIds = object.getDemoProductSessionIds();
        // Elements are appended without a K call on the list beforehand, and each null element
        // goes through h.
        if (realmGet$demoProductSessionIds != null) {
            OsList demoProductSessionIdsOsList = new OsList(table.u(rowIndex), columnInfo.demoProductSessionIdsIndex);
            for (String demoProductSessionIdsItem : realmGet$demoProductSessionIds) {
                if (demoProductSessionIdsItem == null) {
                    demoProductSessionIdsOsList.h();
                } else {
                    demoProductSessionIdsOsList.l(demoProductSessionIdsItem);
                }
            }
        }
        String realmGet$note = object.getNote();
        if (realmGet$note != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.noteIndex, rowIndex, realmGet$note, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.activeIndex, rowIndex, object.isActive(), false);
        return rowIndex;
    }

    /**
     * Applies the insertObject steps to each object from the iterator and reports results only
     * through the cache. Objects already in the cache are skipped. Managed objects in a realm with
     * the same path are cached under their existing key and skipped. The table, its native pointer
     * and the column keys are fetched once, outside the loop.
     */
    public static void insertAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.q1(BookingRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.E0().i(BookingRecord.class);
        long pkColumnIndex = columnInfo.realmIdIndex;
        BookingRecord object = null;
        while (objects.hasNext()) {
            // Every element is cast to BookingRecord, so an iterator that yields any other model
            // type throws ClassCastException partway through, after the earlier objects have
            // already been written.
            object = (BookingRecord) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.B6().e() != null && objProxy.B6().e().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.B6().f().getObjectKey());
                    continue;
                }
            }
            Object primaryKeyValue = object.getRealmId();
            long rowIndex;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
            } else {
                rowIndex = -1L;
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            } else {
                Table.Q(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesIndex, rowIndex, object.getDataSources(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedIndex, rowIndex, object.isConfirmed(), false);
            String realmGet$name = object.getName();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
            }
            String realmGet$statusName = object.getStatusName();
            if (realmGet$statusName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.statusNameIndex, rowIndex, realmGet$statusName, false);
            }
            String realmGet$serialNumber = object.getSerialNumber();
            if (realmGet$serialNumber != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.serialNumberIndex, rowIndex, realmGet$serialNumber, false);
            }
            String realmGet$productId = object.getProductId();
            if (realmGet$productId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
            }
            String realmGet$currentDemoProductSessionId = object.getCurrentDemoProductSessionId();
            if (realmGet$currentDemoProductSessionId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.currentDemoProductSessionIdIndex, rowIndex, realmGet$currentDemoProductSessionId, false);
            }
            RealmList<String> realmGet$demoProductSessionIds = object.getDemoProductSessionIds();
            if (realmGet$demoProductSessionIds != null) {
                OsList demoProductSessionIdsOsList = new OsList(table.u(rowIndex), columnInfo.demoProductSessionIdsIndex);
                for (String demoProductSessionIdsItem : realmGet$demoProductSessionIds) {
                    if (demoProductSessionIdsItem == null) {
                        demoProductSessionIdsOsList.h();
                    } else {
                        demoProductSessionIdsOsList.l(demoProductSessionIdsItem);
                    }
                }
            }
            String realmGet$note = object.getNote();
            if (realmGet$note != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.noteIndex, rowIndex, realmGet$note, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.activeIndex, rowIndex, object.isActive(), false);
        }
    }

    /**
     * Like insertObject, but a found primary key is overwritten in place with no Table.Q call.
     * Every nullable string that is null is written as null through nativeSetNull instead of being
     * skipped, so the row ends up matching the object in every column.
     */
    public static long insertOrUpdateObject(Realm realm, BookingRecord object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.B6().e() != null && objProxy.B6().e().getPath().equals(realm.getPath())) {
                return objProxy.B6().f().getObjectKey();
            }
        }

        Table table = realm.q1(BookingRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.E0().i(BookingRecord.class);
        long pkColumnIndex = columnInfo.realmIdIndex;
        Object primaryKeyValue = object.getRealmId();
        long rowIndex;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        } else {
            rowIndex = -1L;
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesIndex, rowIndex, object.getDataSources(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedIndex, rowIndex, object.isConfirmed(), false);
        String realmGet$name = object.getName();
        if (realmGet$name != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        String realmGet$statusName = object.getStatusName();
        if (realmGet$statusName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.statusNameIndex, rowIndex, realmGet$statusName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.statusNameIndex, rowIndex, false);
        }
        String realmGet$serialNumber = object.getSerialNumber();
        if (realmGet$serialNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serialNumberIndex, rowIndex, realmGet$serialNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.serialNumberIndex, rowIndex, false);
        }
        String realmGet$productId = object.getProductId();
        if (realmGet$productId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.productIdIndex, rowIndex, false);
        }
        String realmGet$currentDemoProductSessionId = object.getCurrentDemoProductSessionId();
        if (realmGet$currentDemoProductSessionId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currentDemoProductSessionIdIndex, rowIndex, realmGet$currentDemoProductSessionId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.currentDemoProductSessionIdIndex, rowIndex, false);
        }
        // The list for the row is opened even when the object's list is null. K is called on it
        // before anything is appended, so after this step the stored list holds only the object's
        // current elements, or nothing when that list is null.
        OsList demoProductSessionIdsOsList = new OsList(table.u(rowIndex), columnInfo.demoProductSessionIdsIndex);

        RealmList<String> realmGet$demoProductSessionIds = object.getDemoProductSessionIds();
        demoProductSessionIdsOsList.K();
        if (realmGet$demoProductSessionIds != null) {
            for (String demoProductSessionIdsItem : realmGet$demoProductSessionIds) {
                if (demoProductSessionIdsItem == null) {
                    demoProductSessionIdsOsList.h();
                } else {
                    demoProductSessionIdsOsList.l(demoProductSessionIdsItem);
                }
            }
        }
        String realmGet$note = object.getNote();
        if (realmGet$note != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.noteIndex, rowIndex, realmGet$note, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.noteIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.activeIndex, rowIndex, object.isActive(), false);
        return rowIndex;
    }

    /**
     * Loop form of insertOrUpdateObject, with the same skip rules as insertAll: cached objects,
     * and managed objects whose realm shares the path, are not rewritten. Results reach the caller
     * only through the cache.
     */
    public static void insertOrUpdateAll(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.q1(BookingRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.E0().i(BookingRecord.class);
        long pkColumnIndex = columnInfo.realmIdIndex;
        BookingRecord object = null;
        while (objects.hasNext()) {
            object = (BookingRecord) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.B6().e() != null && objProxy.B6().e().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.B6().f().getObjectKey());
                    continue;
                }
            }
            Object primaryKeyValue = object.getRealmId();
            long rowIndex;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
            } else {
                rowIndex = -1L;
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesIndex, rowIndex, object.getDataSources(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedIndex, rowIndex, object.isConfirmed(), false);
            String realmGet$name = object.getName();
            if (realmGet$name != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
            }
            String realmGet$statusName = object.getStatusName();
            if (realmGet$statusName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.statusNameIndex, rowIndex, realmGet$statusName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.statusNameIndex, rowIndex, false);
            }
            String realmGet$serialNumber = object.getSerialNumber();
            if (realmGet$serialNumber != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.serialNumberIndex, rowIndex, realmGet$serialNumber, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.serialNumberIndex, rowIndex, false);
            }
            String realmGet$productId = object.getProductId();
            if (realmGet$productId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.productIdIndex, rowIndex, realmGet$productId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.productIdIndex, rowIndex, false);
            }
            String realmGet$currentDemoProductSessionId = object.getCurrentDemoProductSessionId();
            if (realmGet$currentDemoProductSessionId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.currentDemoProductSessionIdIndex, rowIndex, realmGet$currentDemoProductSessionId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.currentDemoProductSessionIdIndex, rowIndex, false);
            }
            // Same K-then-append step as insertOrUpdateObject, repeated for each object in the
            // loop.
            OsList demoProductSessionIdsOsList = new OsList(table.u(rowIndex), columnInfo.demoProductSessionIdsIndex);

            RealmList<String> realmGet$demoProductSessionIds = object.getDemoProductSessionIds();
            demoProductSessionIdsOsList.K();
            if (realmGet$demoProductSessionIds != null) {
                for (String demoProductSessionIdsItem : realmGet$demoProductSessionIds) {
                    if (demoProductSessionIdsItem == null) {
                        demoProductSessionIdsOsList.h();
                    } else {
                        demoProductSessionIdsOsList.l(demoProductSessionIdsItem);
                    }
                }
            }
            String realmGet$note = object.getNote();
            if (realmGet$note != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.noteIndex, rowIndex, realmGet$note, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.noteIndex, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.activeIndex, rowIndex, object.isActive(), false);
        }
    }

    /**
     * Writes every field of newObject, primary key included, through an OsObjectBuilder finished
     * with p1 rather than the n1 that insert uses. It returns the realmObject it was given, so the
     * caller keeps the proxy already bound to that row.
     */
    static BookingRecord updateExistingObject(Realm realm, a_2 columnInfo, BookingRecord realmObject, BookingRecord newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.q1(BookingRecord.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, flags);

        osObjectBuilder.l1(columnInfo.realmIdIndex, newObject.getRealmId());
        osObjectBuilder.f1(columnInfo.dataSourcesIndex, newObject.getDataSources());
        osObjectBuilder.b1(columnInfo.confirmedIndex, newObject.isConfirmed());
        osObjectBuilder.l1(columnInfo.nameIndex, newObject.getName());
        osObjectBuilder.l1(columnInfo.statusNameIndex, newObject.getStatusName());
        osObjectBuilder.l1(columnInfo.serialNumberIndex, newObject.getSerialNumber());
        osObjectBuilder.l1(columnInfo.productIdIndex, newObject.getProductId());
        osObjectBuilder.l1(columnInfo.currentDemoProductSessionIdIndex, newObject.getCurrentDemoProductSessionId());
        osObjectBuilder.m1(columnInfo.demoProductSessionIdsIndex, newObject.getDemoProductSessionIds());
        osObjectBuilder.l1(columnInfo.noteIndex, newObject.getNote());
        osObjectBuilder.b1(columnInfo.activeIndex, newObject.isActive());

        osObjectBuilder.p1();
        return realmObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.Xc(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("DemoProduct = proxy[");
        stringBuilder.append("{realmId:");
        stringBuilder.append(getRealmId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataSources:");
        stringBuilder.append(getDataSources());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{confirmed:");
        stringBuilder.append(isConfirmed());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name:");
        stringBuilder.append(getName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{statusName:");
        stringBuilder.append(getStatusName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serialNumber:");
        // The nullable columns print the literal text null in place of a missing value.
        stringBuilder.append(getSerialNumber() != null ? getSerialNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{productId:");
        stringBuilder.append(getProductId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{currentDemoProductSessionId:");
        stringBuilder.append(getCurrentDemoProductSessionId() != null ? getCurrentDemoProductSessionId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{demoProductSessionIds:");
        // The list is summarized by its size only; a list of three ids prints as
        // RealmList<String>[3].
        stringBuilder.append("RealmList<String>[").append(getDemoProductSessionIds().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{note:");
        stringBuilder.append(getNote() != null ? getNote() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{active:");
        stringBuilder.append(isActive());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.e().getPath();
        String tableName = proxyState.f().getTable().r();
        long objKey = proxyState.f().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits by XORing its high half into its low half. For a key
        // of 2^32 + 1, the shift gives 1, the XOR gives 2^32, and the int cast keeps 0.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        g2_2 aDemoProduct = (g2_2)o;

        BaseRealm realm = proxyState.e();
        BaseRealm otherRealm = aDemoProduct.proxyState.e();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 != null ? !path1.equals(path2) : path2 != null) return false;
        // The J0 results are compared with !=, so reference identity decides when J0 returns an
        // object type.
        if (realm.J0() != otherRealm.J0()) return false;
        if (!realm.s.getVersionID().equals(otherRealm.s.getVersionID())) return false;

        String tableName = proxyState.f().getTable().r();
        String otherTableName = aDemoProduct.proxyState.f().getTable().r();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.f().getObjectKey() != aDemoProduct.proxyState.f().getObjectKey()) return false;

        return true;
    }
}
