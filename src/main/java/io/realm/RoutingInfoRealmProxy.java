/*
 * Maps the model class Details onto a table named "RoutingInfo" with twelve columns, and acts as
 * the object that stands in for a stored row. Getters read the row through proxyState, and setters
 * write to it. The static methods move plain Details values into storage: copy and update build
 * rows through OsObjectBuilder, copyOrUpdate chooses between them by looking up the primary key,
 * and the insert family writes straight to the native table. createDetachedCopy goes the other way
 * and produces a plain Details. RoutingInfoColumnInfo holds the column keys that every path
 * shares, so the column set, the count of twelve and each copy method must change together.
 */
package io.realm;

import app.route.Details;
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
 * Each Details accessor is tied to one column: getKey to realmId, getBitmask to dataSources,
 * isConfirmed to confirmed, getName to name, getAddress to street, getPhone to zip, getEmail to
 * city, getWebsite to country, getFax to exitNavigationId, getMobile to entryNavigationId, getTags
 * to arrivalNavigationIds and getImages to departureNavigationIds.
 */
public class RoutingInfoRealmProxy extends Details
    implements RealmObjectProxy, RoutingInfoRealmInterface {

    /**
     * Holds one native column key per stored field, resolved once per schema and shared by every
     * proxy and static helper that touches this table.
     */
    static final class RoutingInfoColumnInfo extends ColumnInfo {
        /**
         * This column serves as the primary key column for lookups in copyOrUpdate and the insert
         * methods, and setKey refuses to change it on a stored object.
         */
        long realmIdColKey;
        long dataSourcesColKey;
        long confirmedColKey;
        long nameColKey;
        long streetColKey;
        long zipColKey;
        long cityColKey;
        long countryColKey;
        long exitNavigationIdColKey;
        long entryNavigationIdColKey;
        /**
         * The last two keys point at string-list columns, which are reached as OsList value lists
         * rather than single cells.
         */
        long arrivalNavigationIdsColKey;
        long departureNavigationIdsColKey;

        /**
         * Resolves each key by its column name in the "RoutingInfo" object schema, so the table
         * must already carry all twelve names.
         */
        RoutingInfoColumnInfo(OsSchemaInfo schemaInfo) {
            // The 12 passed here matches the twelve keys resolved below and the column count given
            // to the schema builder; a new column means raising all three.
            super(12);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("RoutingInfo");
            this.realmIdColKey = b("realmId", "realmId", objectSchemaInfo);
            this.dataSourcesColKey = b("dataSources", "dataSources", objectSchemaInfo);
            this.confirmedColKey = b("confirmed", "confirmed", objectSchemaInfo);
            this.nameColKey = b("name", "name", objectSchemaInfo);
            this.streetColKey = b("street", "street", objectSchemaInfo);
            this.zipColKey = b("zip", "zip", objectSchemaInfo);
            this.cityColKey = b("city", "city", objectSchemaInfo);
            this.countryColKey = b("country", "country", objectSchemaInfo);
            this.exitNavigationIdColKey = b("exitNavigationId", "exitNavigationId", objectSchemaInfo);
            this.entryNavigationIdColKey = b("entryNavigationId", "entryNavigationId", objectSchemaInfo);
            this.arrivalNavigationIdsColKey = b("arrivalNavigationIds", "arrivalNavigationIds", objectSchemaInfo);
            this.departureNavigationIdsColKey = b("departureNavigationIds", "departureNavigationIds", objectSchemaInfo);
        }

        /**
         * Copies all twelve keys from the first argument into the second, so the second ColumnInfo
         * takes on the first's resolved columns; a key left out here would keep its old value in
         * the target.
         */
        @Override
        protected final void c(ColumnInfo columnInfo, ColumnInfo columnInfo2) {
            RoutingInfoColumnInfo routingInfoColumnInfo = (RoutingInfoColumnInfo) columnInfo;
            RoutingInfoColumnInfo routingInfoColumnInfo2 = (RoutingInfoColumnInfo) columnInfo2;
            routingInfoColumnInfo2.realmIdColKey = routingInfoColumnInfo.realmIdColKey;
            routingInfoColumnInfo2.dataSourcesColKey = routingInfoColumnInfo.dataSourcesColKey;
            routingInfoColumnInfo2.confirmedColKey = routingInfoColumnInfo.confirmedColKey;
            routingInfoColumnInfo2.nameColKey = routingInfoColumnInfo.nameColKey;
            routingInfoColumnInfo2.streetColKey = routingInfoColumnInfo.streetColKey;
            routingInfoColumnInfo2.zipColKey = routingInfoColumnInfo.zipColKey;
            routingInfoColumnInfo2.cityColKey = routingInfoColumnInfo.cityColKey;
            routingInfoColumnInfo2.countryColKey = routingInfoColumnInfo.countryColKey;
            routingInfoColumnInfo2.exitNavigationIdColKey = routingInfoColumnInfo.exitNavigationIdColKey;
            routingInfoColumnInfo2.entryNavigationIdColKey = routingInfoColumnInfo.entryNavigationIdColKey;
            routingInfoColumnInfo2.arrivalNavigationIdsColKey = routingInfoColumnInfo.arrivalNavigationIdsColKey;
            routingInfoColumnInfo2.departureNavigationIdsColKey = routingInfoColumnInfo.departureNavigationIdsColKey;
        }
    }

    /**
     * Built once at class load and handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set in ha from the object context and used by every getter and setter to find its column.
     */
    private RoutingInfoColumnInfo columnInfo;

    /**
     * Stays null until ha runs, and ha checks for null so that it sets this up only once.
     */
    private ProxyState<Details> proxyState;

    /**
     * Caches the RealmList wrapper from getTags so later calls return the same instance.
     */
    private RealmList<String> tagsRealmList;

    /**
     * Caches the RealmList wrapper from getImages in the same way as tagsRealmList.
     */
    private RealmList<String> imagesRealmList;

    RoutingInfoRealmProxy() {
        this.proxyState.k();
    }

    /**
     * Creates a new stored row from a plain Details and returns a proxy bound to it, and records
     * the pair in map so that a second reference to the same source object inside one copy reuses
     * that proxy.
     */
    public static Details copy(Realm realm, RoutingInfoColumnInfo routingInfoColumnInfo, Details details, boolean updateExisting, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        // If this source was already copied during the current operation, the earlier proxy is
        // returned and no second row is built.
        RealmObjectProxy cachedProxy = map.get(details);
        if (cachedProxy != null) {
            return (Details) cachedProxy;
        }
        Table table = realm.q1(Details.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, set);
        osObjectBuilder.l1(routingInfoColumnInfo.realmIdColKey, details.getKey());
        // The int bitmask is boxed as an Integer for the integer column, and the boolean for the
        // next column is boxed in the same way.
        osObjectBuilder.f1(routingInfoColumnInfo.dataSourcesColKey, Integer.valueOf(details.getBitmask()));
        osObjectBuilder.b1(routingInfoColumnInfo.confirmedColKey, Boolean.valueOf(details.isConfirmed()));
        osObjectBuilder.l1(routingInfoColumnInfo.nameColKey, details.getName());
        osObjectBuilder.l1(routingInfoColumnInfo.streetColKey, details.getAddress());
        osObjectBuilder.l1(routingInfoColumnInfo.zipColKey, details.getPhone());
        osObjectBuilder.l1(routingInfoColumnInfo.cityColKey, details.getEmail());
        osObjectBuilder.l1(routingInfoColumnInfo.countryColKey, details.getWebsite());
        osObjectBuilder.l1(routingInfoColumnInfo.exitNavigationIdColKey, details.getFax());
        osObjectBuilder.l1(routingInfoColumnInfo.entryNavigationIdColKey, details.getMobile());
        // Both string lists are passed whole to m1 under their list column keys, alongside the
        // single values set above.
        osObjectBuilder.m1(routingInfoColumnInfo.arrivalNavigationIdsColKey, details.getTags());
        osObjectBuilder.m1(routingInfoColumnInfo.departureNavigationIdsColKey, details.getImages());
        // The result of n1 serves as the Row for the new proxy; newProxyInstance wraps it with
        // this table's column info.
        RoutingInfoRealmProxy proxy = newProxyInstance(realm, osObjectBuilder.n1());
        // Recording the pair only after the proxy exists means a failure in the build leaves map
        // without an entry for this source.
        map.put(details, proxy);
        return proxy;
    }

    /**
     * Returns an object stored in realm for details, either details itself, a proxy already made
     * in this operation, an existing row overwritten by update, or a newly copied row.
     */
    public static Details copyOrUpdate(Realm realm, RoutingInfoColumnInfo routingInfoColumnInfo, Details details, boolean updateExisting, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        // Only objects that are RealmObjectProxy instances and for which RealmObject.Tc returns
        // false get the shortcut checks below; plain objects go straight to the copy or update
        // path.
        if ((details instanceof RealmObjectProxy) && !RealmObject.Tc(details)) {
            RealmObjectProxy proxy = (RealmObjectProxy) details;
            if (proxy.B6().e() != null) {
                BaseRealm otherRealm = proxy.B6().e();
                // Field d of the two realms must match, or the method fails with the
                // IllegalArgumentException about objects from other threads.
                if (otherRealm.d != realm.d) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // An object whose realm has the same path as the target is returned as is, with
                // nothing copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return details;
                }
            }
        }
        // The object context fetched here is filled by g before the proxy for an existing row is
        // made, and a is called afterwards.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.y.get();
        // Checked after the shortcuts, so an object seen earlier in the same operation maps to the
        // same proxy.
        RealmObjectProxy cachedProxy = map.get(details);
        if (cachedProxy != null) {
            return (Details) cachedProxy;
        }
        RoutingInfoRealmProxy routingInfoRealmProxy = null;
        // Only in update mode is the primary key looked up; otherwise the code always goes to
        // copy.
        if (updateExisting) {
            Table table = realm.q1(Details.class);
            // Looks up the row whose realmId matches details.getKey(); a result of -1 means no
            // such row exists.
            long rowKey = table.h(routingInfoColumnInfo.realmIdColKey, details.getKey());
            if (rowKey != -1) {
                try {
                    // g receives the realm, the row found above and this column info before the
                    // constructor runs, so that ha can read them from the same context.
                    objectContext.g(realm, table.u(rowKey), routingInfoColumnInfo, false, Collections.emptyList());
                    RoutingInfoRealmProxy routingInfoRealmProxy2 = new RoutingInfoRealmProxy();
                    map.put(details, routingInfoRealmProxy2);
                    // a runs on both the normal path and, in the catch block, before the throwable
                    // is rethrown, so the context is not left filled after a failure.
                    objectContext.a();
                    routingInfoRealmProxy = routingInfoRealmProxy2;
                } catch (Throwable th) {
                    objectContext.a();
                    throw th;
                }
            } else {
                // With no row for this key the method drops back to copy, so update mode on a new
                // key still creates the row.
                updateExisting = false;
            }
        }
        // When updateExisting is still true, routingInfoRealmProxy is the proxy for the found row
        // and update overwrites its columns from details.
        return updateExisting ? update(realm, routingInfoColumnInfo, routingInfoRealmProxy, details, map, set) : copy(realm, routingInfoColumnInfo, details, updateExisting, map, set);
    }

    /**
     * Builds the column key holder for this table from the given schema; see RoutingInfoColumnInfo
     * for which names must exist.
     */
    public static RoutingInfoColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new RoutingInfoColumnInfo(osSchemaInfo);
    }

    /**
     * Copies a stored object into a new plain Details, using map to share copies of repeated
     * objects and to track the shallowest depth at which each was reached.
     */
    public static Details createDetachedCopy(Details details, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        Details unmanagedCopy;
        // Returns null for null input or once currentDepth passes maxDepth; for example maxDepth 0
        // with currentDepth 1 yields null.
        if (currentDepth > maxDepth || details == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = map.get(details);
        // The first visit creates the copy and records the depth it was made at.
        if (cachedObject == null) {
            unmanagedCopy = new Details();
            map.put(details, new RealmObjectProxy.CacheData<>(currentDepth, unmanagedCopy));
        } else if (currentDepth >= cachedObject.a) {
            return (Details) cachedObject.b;
        } else {
            // Meeting the object at a shallower depth than before lowers the recorded depth and
            // refills the existing copy, so every reference keeps pointing at one instance.
            Details cachedCopy = (Details) cachedObject.b;
            cachedObject.a = currentDepth;
            unmanagedCopy = cachedCopy;
        }
        Realm realm = (Realm) ((RealmObjectProxy) details).B6().e();
        unmanagedCopy.setKey(details.getKey());
        unmanagedCopy.setBitmask(details.getBitmask());
        unmanagedCopy.setConfirmed(details.isConfirmed());
        unmanagedCopy.setName(details.getName());
        unmanagedCopy.setAddress(details.getAddress());
        unmanagedCopy.setPhone(details.getPhone());
        unmanagedCopy.setEmail(details.getEmail());
        unmanagedCopy.setWebsite(details.getWebsite());
        unmanagedCopy.setFax(details.getFax());
        unmanagedCopy.setMobile(details.getMobile());
        // Each list is rebuilt as a new RealmList and filled from the source, so the copy does not
        // share the source's list objects.
        unmanagedCopy.setTags(new RealmList<>());
        unmanagedCopy.getTags().addAll(details.getTags());
        unmanagedCopy.setImages(new RealmList<>());
        unmanagedCopy.getImages().addAll(details.getImages());
        return unmanagedCopy;
    }

    /**
     * Describes the schema this proxy expects: twelve properties under the name "RoutingInfo", ten
     * single-value columns and two string lists.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 12 here matches the number of properties added below and the size given to
        // RoutingInfoColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "RoutingInfo", false, 12, 0);
        RealmFieldType realmFieldType = RealmFieldType.STRING;
        // realmId is the only property added with true in the fourth position.
        builder.c("", "realmId", realmFieldType, true, false, true);
        RealmFieldType realmFieldType2 = RealmFieldType.INTEGER;
        builder.c("", "dataSources", realmFieldType2, false, false, true);
        builder.c("", "confirmed", RealmFieldType.BOOLEAN, false, false, true);
        builder.c("", "name", realmFieldType, false, false, false);
        builder.c("", "street", realmFieldType, false, false, false);
        builder.c("", "zip", realmFieldType, false, false, false);
        builder.c("", "city", realmFieldType, false, false, false);
        builder.c("", "country", realmFieldType, false, false, false);
        builder.c("", "exitNavigationId", realmFieldType, false, false, false);
        builder.c("", "entryNavigationId", realmFieldType, false, false, false);
        // The two list properties go through d with STRING_LIST rather than through c.
        RealmFieldType realmFieldType3 = RealmFieldType.STRING_LIST;
        builder.d("", "arrivalNavigationIds", realmFieldType3, false);
        builder.d("", "departureNavigationIds", realmFieldType3, false);
        return builder.e();
    }

    /**
     * Returns the schema built at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Writes one plain Details straight into the native table and returns the row key; string
     * fields that are null are skipped, so their cells are not written.
     */
    public static long insert(Realm realm, Details details, Map<RealmModel, Long> map) {
        // A proxy whose realm has the same path as realm is already stored, so its existing object
        // key is returned and nothing is written.
        if ((details instanceof RealmObjectProxy) && !RealmObject.Tc(details)) {
            RealmObjectProxy proxy = (RealmObjectProxy) details;
            if (proxy.B6().e() != null && proxy.B6().e().getPath().equals(realm.getPath())) {
                return proxy.B6().f().getObjectKey();
            }
        }
        Table table = realm.q1(Details.class);
        long nativePtr = table.getNativePtr();
        RoutingInfoColumnInfo routingInfoColumnInfo = (RoutingInfoColumnInfo) realm.E0().i(Details.class);
        long primaryKeyColumn = routingInfoColumnInfo.realmIdColKey;
        String primaryKey = details.getKey();
        // A null key skips the search and is treated as not found, so a row is created with a null
        // primary key.
        long nativeFindFirstString = primaryKey != null ? Table.nativeFindFirstString(nativePtr, primaryKeyColumn, primaryKey) : -1;
        long rowKey;
        if (nativeFindFirstString == -1) {
            // With no match a new row is created holding the key; the later setters then fill that
            // row.
            rowKey = OsObject.createRowWithPrimaryKey(table, primaryKeyColumn, primaryKey);
        } else {
            // When the key already exists, Table.Q is called with the key, and the found row key
            // is used for the writes below only if that call returns.
            Table.Q(primaryKey);
            rowKey = nativeFindFirstString;
        }
        // The row key is stored before the field writes, so callers can map this object to its
        // row.
        map.put(details, Long.valueOf(rowKey));
        // The bitmask and confirmed flag are written on every call, while the string fields below
        // are written only when non-null.
        Table.nativeSetLong(nativePtr, routingInfoColumnInfo.dataSourcesColKey, rowKey, details.getBitmask(), false);
        Table.nativeSetBoolean(nativePtr, routingInfoColumnInfo.confirmedColKey, rowKey, details.isConfirmed(), false);
        String name = details.getName();
        // Skipping nulls means a reused row keeps whatever was in the cell before; insertOrUpdate
        // writes the null instead.
        if (name != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.nameColKey, rowKey, name, false);
        }
        String address = details.getAddress();
        if (address != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.streetColKey, rowKey, address, false);
        }
        String phone = details.getPhone();
        if (phone != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.zipColKey, rowKey, phone, false);
        }
        String email = details.getEmail();
        if (email != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.cityColKey, rowKey, email, false);
        }
        String website = details.getWebsite();
        if (website != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.countryColKey, rowKey, website, false);
        }
        String fax = details.getFax();
        if (fax != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.exitNavigationIdColKey, rowKey, fax, false);
        }
        String mobile = details.getMobile();
        if (mobile != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.entryNavigationIdColKey, rowKey, mobile, false);
        }
        // List items are appended to the row's value list without calling K first, unlike
        // insertOrUpdate; a null list leaves the column untouched.
        RealmList<String> tags = details.getTags();
        if (tags != null) {
            OsList osList = new OsList(table.u(rowKey), routingInfoColumnInfo.arrivalNavigationIdsColKey);
            Iterator<String> iterator = tags.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Null items are passed to h and the rest to l, so the list keeps each null
                // element at its position.
                if (next == null) {
                    osList.h();
                } else {
                    osList.l(next);
                }
            }
        }
        RealmList<String> images = details.getImages();
        if (images != null) {
            OsList osList2 = new OsList(table.u(rowKey), routingInfoColumnInfo.departureNavigationIdsColKey);
            Iterator<String> iterator = images.iterator();
            while (iterator.hasNext()) {
                String next2 = iterator.next();
                if (next2 == null) {
                    osList2.h();
                } else {
                    osList2.l(next2);
                }
            }
        }
        // Returns either the new row key or the key of the matching row.
        return rowKey;
    }

    /**
     * Applies the insert steps to each object in turn, resolving the table, native pointer and
     * column info once for the whole batch.
     */
    public static void insertList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> map) {
        Table table = realm.q1(Details.class);
        long nativePtr = table.getNativePtr();
        // The column info comes from the realm's schema for Details, not from a caller, so it
        // reflects the open file's column keys.
        RoutingInfoColumnInfo routingInfoColumnInfo = (RoutingInfoColumnInfo) realm.E0().i(Details.class);
        long primaryKeyColumn = routingInfoColumnInfo.realmIdColKey;
        while (objects.hasNext()) {
            Details details = (Details) objects.next();
            // Objects already in map are skipped, so a duplicate in the iterator is written once.
            if (!map.containsKey(details)) {
                if ((details instanceof RealmObjectProxy) && !RealmObject.Tc(details)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) details;
                    // A proxy from a realm with the same path is only recorded with its existing
                    // key, and continue moves to the next object.
                    if (proxy.B6().e() != null && proxy.B6().e().getPath().equals(realm.getPath())) {
                        map.put(details, Long.valueOf(proxy.B6().f().getObjectKey()));
                        continue;
                    }
                }
                String primaryKey = details.getKey();
                long nativeFindFirstString = primaryKey != null ? Table.nativeFindFirstString(nativePtr, primaryKeyColumn, primaryKey) : -1;
                if (nativeFindFirstString == -1) {
                    nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, primaryKeyColumn, primaryKey);
                } else {
                    // As in insert, an existing key leads to a call to Table.Q with that key
                    // before the row is reused.
                    Table.Q(primaryKey);
                }
                map.put(details, Long.valueOf(nativeFindFirstString));
                Table.nativeSetLong(nativePtr, routingInfoColumnInfo.dataSourcesColKey, nativeFindFirstString, details.getBitmask(), false);
                Table.nativeSetBoolean(nativePtr, routingInfoColumnInfo.confirmedColKey, nativeFindFirstString, details.isConfirmed(), false);
                String name = details.getName();
                if (name != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.nameColKey, nativeFindFirstString, name, false);
                }
                String address = details.getAddress();
                if (address != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.streetColKey, nativeFindFirstString, address, false);
                }
                String phone = details.getPhone();
                if (phone != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.zipColKey, nativeFindFirstString, phone, false);
                }
                String email = details.getEmail();
                if (email != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.cityColKey, nativeFindFirstString, email, false);
                }
                String website = details.getWebsite();
                if (website != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.countryColKey, nativeFindFirstString, website, false);
                }
                String fax = details.getFax();
                if (fax != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.exitNavigationIdColKey, nativeFindFirstString, fax, false);
                }
                String mobile = details.getMobile();
                if (mobile != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.entryNavigationIdColKey, nativeFindFirstString, mobile, false);
                }
                RealmList<String> tags = details.getTags();
                if (tags != null) {
                    OsList osList = new OsList(table.u(nativeFindFirstString), routingInfoColumnInfo.arrivalNavigationIdsColKey);
                    Iterator<String> iterator = tags.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next == null) {
                            osList.h();
                        } else {
                            osList.l(next);
                        }
                    }
                }
                RealmList<String> images = details.getImages();
                if (images != null) {
                    OsList osList2 = new OsList(table.u(nativeFindFirstString), routingInfoColumnInfo.departureNavigationIdsColKey);
                    Iterator<String> iterator = images.iterator();
                    while (iterator.hasNext()) {
                        String next2 = iterator.next();
                        if (next2 == null) {
                            osList2.h();
                        } else {
                            osList2.l(next2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Like insert, but it writes every column: null strings are written as null, and K is called
     * on both lists before items are appended.
     */
    public static long insertOrUpdate(Realm realm, Details details, Map<RealmModel, Long> map) {
        if ((details instanceof RealmObjectProxy) && !RealmObject.Tc(details)) {
            RealmObjectProxy proxy = (RealmObjectProxy) details;
            if (proxy.B6().e() != null && proxy.B6().e().getPath().equals(realm.getPath())) {
                return proxy.B6().f().getObjectKey();
            }
        }
        Table table = realm.q1(Details.class);
        long nativePtr = table.getNativePtr();
        RoutingInfoColumnInfo routingInfoColumnInfo = (RoutingInfoColumnInfo) realm.E0().i(Details.class);
        long primaryKeyColumn = routingInfoColumnInfo.realmIdColKey;
        String primaryKey = details.getKey();
        // A null key skips the search and creates a row holding a null key.
        long nativeFindFirstString = primaryKey != null ? Table.nativeFindFirstString(nativePtr, primaryKeyColumn, primaryKey) : -1;
        // There is no Table.Q call here, so an existing key simply picks out the row that the
        // writes below overwrite.
        if (nativeFindFirstString == -1) {
            nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, primaryKeyColumn, primaryKey);
        }
        long rowKey = nativeFindFirstString;
        map.put(details, Long.valueOf(rowKey));
        Table.nativeSetLong(nativePtr, routingInfoColumnInfo.dataSourcesColKey, rowKey, details.getBitmask(), false);
        Table.nativeSetBoolean(nativePtr, routingInfoColumnInfo.confirmedColKey, rowKey, details.isConfirmed(), false);
        String name = details.getName();
        if (name != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.nameColKey, rowKey, name, false);
        } else {
            Table.nativeSetNull(nativePtr, routingInfoColumnInfo.nameColKey, rowKey, false);
        }
        String address = details.getAddress();
        if (address != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.streetColKey, rowKey, address, false);
        } else {
            Table.nativeSetNull(nativePtr, routingInfoColumnInfo.streetColKey, rowKey, false);
        }
        String phone = details.getPhone();
        if (phone != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.zipColKey, rowKey, phone, false);
        } else {
            Table.nativeSetNull(nativePtr, routingInfoColumnInfo.zipColKey, rowKey, false);
        }
        String email = details.getEmail();
        if (email != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.cityColKey, rowKey, email, false);
        } else {
            Table.nativeSetNull(nativePtr, routingInfoColumnInfo.cityColKey, rowKey, false);
        }
        String website = details.getWebsite();
        if (website != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.countryColKey, rowKey, website, false);
        } else {
            Table.nativeSetNull(nativePtr, routingInfoColumnInfo.countryColKey, rowKey, false);
        }
        String fax = details.getFax();
        if (fax != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.exitNavigationIdColKey, rowKey, fax, false);
        } else {
            Table.nativeSetNull(nativePtr, routingInfoColumnInfo.exitNavigationIdColKey, rowKey, false);
        }
        String mobile = details.getMobile();
        if (mobile != null) {
            Table.nativeSetString(nativePtr, routingInfoColumnInfo.entryNavigationIdColKey, rowKey, mobile, false);
        } else {
            Table.nativeSetNull(nativePtr, routingInfoColumnInfo.entryNavigationIdColKey, rowKey, false);
        }
        // The value list is opened and K called on it before the null check, so a null tags list
        // still goes through K with nothing appended afterwards.
        OsList osList = new OsList(table.u(rowKey), routingInfoColumnInfo.arrivalNavigationIdsColKey);
        // Unlike insert, this step runs on every call, and the source items are appended only
        // after it.
        osList.K();
        RealmList<String> tags = details.getTags();
        if (tags != null) {
            Iterator<String> iterator = tags.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next == null) {
                    osList.h();
                } else {
                    osList.l(next);
                }
            }
        }
        OsList osList2 = new OsList(table.u(rowKey), routingInfoColumnInfo.departureNavigationIdsColKey);
        osList2.K();
        RealmList<String> images = details.getImages();
        if (images != null) {
            Iterator<String> iterator = images.iterator();
            while (iterator.hasNext()) {
                String next2 = iterator.next();
                if (next2 == null) {
                    osList2.h();
                } else {
                    osList2.l(next2);
                }
            }
        }
        return rowKey;
    }

    /**
     * Runs the insertOrUpdate steps over each object in the iterator, with the table, pointer and
     * column info resolved once up front.
     */
    public static void insertOrUpdateList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> map) {
        Table table = realm.q1(Details.class);
        long nativePtr = table.getNativePtr();
        RoutingInfoColumnInfo routingInfoColumnInfo = (RoutingInfoColumnInfo) realm.E0().i(Details.class);
        long primaryKeyColumn = routingInfoColumnInfo.realmIdColKey;
        while (objects.hasNext()) {
            Details details = (Details) objects.next();
            // Objects already in map were written earlier in this batch and are skipped.
            if (!map.containsKey(details)) {
                if ((details instanceof RealmObjectProxy) && !RealmObject.Tc(details)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) details;
                    if (proxy.B6().e() != null && proxy.B6().e().getPath().equals(realm.getPath())) {
                        map.put(details, Long.valueOf(proxy.B6().f().getObjectKey()));
                        continue;
                    }
                }
                String primaryKey = details.getKey();
                long nativeFindFirstString = primaryKey != null ? Table.nativeFindFirstString(nativePtr, primaryKeyColumn, primaryKey) : -1;
                // A missing key creates the row, and an existing one is reused with no further
                // check before being overwritten.
                if (nativeFindFirstString == -1) {
                    nativeFindFirstString = OsObject.createRowWithPrimaryKey(table, primaryKeyColumn, primaryKey);
                }
                map.put(details, Long.valueOf(nativeFindFirstString));
                Table.nativeSetLong(nativePtr, routingInfoColumnInfo.dataSourcesColKey, nativeFindFirstString, details.getBitmask(), false);
                Table.nativeSetBoolean(nativePtr, routingInfoColumnInfo.confirmedColKey, nativeFindFirstString, details.isConfirmed(), false);
                String name = details.getName();
                if (name != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.nameColKey, nativeFindFirstString, name, false);
                } else {
                    Table.nativeSetNull(nativePtr, routingInfoColumnInfo.nameColKey, nativeFindFirstString, false);
                }
                String address = details.getAddress();
                if (address != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.streetColKey, nativeFindFirstString, address, false);
                } else {
                    Table.nativeSetNull(nativePtr, routingInfoColumnInfo.streetColKey, nativeFindFirstString, false);
                }
                String phone = details.getPhone();
                if (phone != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.zipColKey, nativeFindFirstString, phone, false);
                } else {
                    Table.nativeSetNull(nativePtr, routingInfoColumnInfo.zipColKey, nativeFindFirstString, false);
                }
                String email = details.getEmail();
                if (email != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.cityColKey, nativeFindFirstString, email, false);
                } else {
                    Table.nativeSetNull(nativePtr, routingInfoColumnInfo.cityColKey, nativeFindFirstString, false);
                }
                String website = details.getWebsite();
                if (website != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.countryColKey, nativeFindFirstString, website, false);
                } else {
                    Table.nativeSetNull(nativePtr, routingInfoColumnInfo.countryColKey, nativeFindFirstString, false);
                }
                String fax = details.getFax();
                if (fax != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.exitNavigationIdColKey, nativeFindFirstString, fax, false);
                } else {
                    Table.nativeSetNull(nativePtr, routingInfoColumnInfo.exitNavigationIdColKey, nativeFindFirstString, false);
                }
                String mobile = details.getMobile();
                if (mobile != null) {
                    Table.nativeSetString(nativePtr, routingInfoColumnInfo.entryNavigationIdColKey, nativeFindFirstString, mobile, false);
                } else {
                    Table.nativeSetNull(nativePtr, routingInfoColumnInfo.entryNavigationIdColKey, nativeFindFirstString, false);
                }
                // Both list columns go through K and are then refilled, as in insertOrUpdate.
                OsList osList3 = new OsList(table.u(nativeFindFirstString), routingInfoColumnInfo.arrivalNavigationIdsColKey);
                osList3.K();
                RealmList<String> tags = details.getTags();
                if (tags != null) {
                    Iterator<String> iterator = tags.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (next == null) {
                            osList3.h();
                        } else {
                            osList3.l(next);
                        }
                    }
                }
                OsList osList4 = new OsList(table.u(nativeFindFirstString), routingInfoColumnInfo.departureNavigationIdsColKey);
                osList4.K();
                RealmList<String> images = details.getImages();
                if (images != null) {
                    Iterator<String> iterator = images.iterator();
                    while (iterator.hasNext()) {
                        String next2 = iterator.next();
                        if (next2 == null) {
                            osList4.h();
                        } else {
                            osList4.l(next2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps an existing row in a new proxy for Details by filling the object context, building the
     * proxy and then calling a.
     */
    static RoutingInfoRealmProxy newProxyInstance(BaseRealm baseRealm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.y.get();
        // The column info is looked up from the realm's schema for Details and given to g with the
        // row, where ha then reads them.
        objectContext.g(baseRealm, row, baseRealm.E0().i(Details.class), false, Collections.emptyList());
        RoutingInfoRealmProxy routingInfoRealmProxy = new RoutingInfoRealmProxy();
        // a runs right after the constructor; unlike copyOrUpdate there is no try block, so a
        // throw from the constructor skips it.
        objectContext.a();
        return routingInfoRealmProxy;
    }

    /**
     * Overwrites all twelve columns of the row behind details with the values of details2, then
     * returns details itself rather than a new object.
     */
    static Details update(Realm realm, RoutingInfoColumnInfo routingInfoColumnInfo, Details details, Details details2, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        Table table = realm.q1(Details.class);
        OsObjectBuilder osObjectBuilder = new OsObjectBuilder(table, set);
        osObjectBuilder.l1(routingInfoColumnInfo.realmIdColKey, details2.getKey());
        osObjectBuilder.f1(routingInfoColumnInfo.dataSourcesColKey, Integer.valueOf(details2.getBitmask()));
        osObjectBuilder.b1(routingInfoColumnInfo.confirmedColKey, Boolean.valueOf(details2.isConfirmed()));
        osObjectBuilder.l1(routingInfoColumnInfo.nameColKey, details2.getName());
        osObjectBuilder.l1(routingInfoColumnInfo.streetColKey, details2.getAddress());
        osObjectBuilder.l1(routingInfoColumnInfo.zipColKey, details2.getPhone());
        osObjectBuilder.l1(routingInfoColumnInfo.cityColKey, details2.getEmail());
        osObjectBuilder.l1(routingInfoColumnInfo.countryColKey, details2.getWebsite());
        osObjectBuilder.l1(routingInfoColumnInfo.exitNavigationIdColKey, details2.getFax());
        osObjectBuilder.l1(routingInfoColumnInfo.entryNavigationIdColKey, details2.getMobile());
        osObjectBuilder.m1(routingInfoColumnInfo.arrivalNavigationIdsColKey, details2.getTags());
        osObjectBuilder.m1(routingInfoColumnInfo.departureNavigationIdsColKey, details2.getImages());
        // The values are only collected by the l1, f1, b1 and m1 calls above; p1 is the call that
        // finishes the update.
        osObjectBuilder.p1();
        // The caller gets back the same proxy it passed in, now holding the new values.
        return details;
    }

    /**
     * Returns the state set up in ha, which is null until ha has run.
     */
    @Override // io.realm.internal.RealmObjectProxy
    public ProxyState<?> B6() {
        return this.proxyState;
    }

    /**
     * Reads the zip column; q is called on the realm before the read, in the same way as in every
     * getter.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getPhone() {
        // Every getter makes this call on proxyState.e() before it touches the row.
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.zipColKey);
    }

    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getMobile() {
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.entryNavigationIdColKey);
    }

    /**
     * Replaces the stored arrivalNavigationIds list with the items of tags, keeping null items as
     * nulls.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setTags(RealmList<String> tags) {
        // Writes when g returns false, or when c returns true and the set from d does not contain
        // "arrivalNavigationIds"; in any other case the call does nothing.
        if (!this.proxyState.g() || (this.proxyState.c() && !this.proxyState.d().contains("arrivalNavigationIds"))) {
            this.proxyState.e().q();
            OsList valueList = this.proxyState.f().getValueList(this.columnInfo.arrivalNavigationIdsColKey, RealmFieldType.STRING_LIST);
            // K runs before any item is added, so the items of tags follow it in their own order.
            valueList.K();
            // A null argument leaves the list with only the K call applied.
            if (tags != null) {
                Iterator<String> iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next == null) {
                        valueList.h();
                    } else {
                        valueList.l(next);
                    }
                }
            }
        }
    }

    /**
     * Returns a RealmList bound to the arrivalNavigationIds column, made on the first call and
     * cached in tagsRealmList after that.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public RealmList<String> getTags() {
        this.proxyState.e().q();
        // q on the realm runs before the cache check, so a cached list is also returned only after
        // that call.
        RealmList<String> realmList = this.tagsRealmList;
        if (realmList != null) {
            return realmList;
        }
        // The wrapper is built from the row's value list and the realm from proxyState.e().
        RealmList<String> realmList2 = new RealmList<>(String.class, this.proxyState.f().getValueList(this.columnInfo.arrivalNavigationIdsColKey, RealmFieldType.STRING_LIST), this.proxyState.e());
        this.tagsRealmList = realmList2;
        return realmList2;
    }

    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getEmail() {
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.cityColKey);
    }

    /**
     * Writes entryNavigationId, with null stored as a null cell.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setMobile(String str) {
        // When g returns false the value goes straight to the row after q on the realm; the code
        // below runs only when g returns true.
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            if (str == null) {
                this.proxyState.f().setNull(this.columnInfo.entryNavigationIdColKey);
                return;
            } else {
                this.proxyState.f().setString(this.columnInfo.entryNavigationIdColKey, str);
                return;
            }
        }
        // When g returns true but c returns false the call returns without writing.
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        if (str == null) {
            // On this path the write goes through the row's table by object key, with N for null
            // and O for a string, both given true as the last argument.
            row.getTable().N(this.columnInfo.entryNavigationIdColKey, row.getObjectKey(), true);
        } else {
            row.getTable().O(this.columnInfo.entryNavigationIdColKey, row.getObjectKey(), str, true);
        }
    }

    /**
     * Reads the realmId column, which is the primary key used by copyOrUpdate and the insert
     * methods.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getKey() {
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.realmIdColKey);
    }

    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public boolean isConfirmed() {
        this.proxyState.e().q();
        return this.proxyState.f().getBoolean(this.columnInfo.confirmedColKey);
    }

    /**
     * Reads dataSources, stored as a long, and narrows it to int.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public int getBitmask() {
        this.proxyState.e().q();
        // The cast keeps only the low 32 bits, so a stored 4294967299 (2^32 + 3) comes back as 3;
        // values written through setBitmask are ints and come back unchanged.
        return (int) this.proxyState.f().getLong(this.columnInfo.dataSourcesColKey);
    }

    /**
     * Stores the int in dataSources along the same two paths as the string setters.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setBitmask(int bitmask) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            this.proxyState.f().setLong(this.columnInfo.dataSourcesColKey, bitmask);
            return;
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        // On the table path the value goes through M, using the same column, object key and
        // trailing true as the other setters.
        row.getTable().M(this.columnInfo.dataSourcesColKey, row.getObjectKey(), bitmask, true);
    }

    /**
     * Stores the flag in the confirmed column, using H on the table path.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setConfirmed(boolean confirmed) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            this.proxyState.f().setBoolean(this.columnInfo.confirmedColKey, confirmed);
            return;
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        row.getTable().H(this.columnInfo.confirmedColKey, row.getObjectKey(), confirmed, true);
    }

    /**
     * Two proxies are equal only when they are the same class, have the same realm path, the same
     * J0 value, the same version ID from s, the same table name and the same object key.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RoutingInfoRealmProxy routingInfoRealmProxy = (RoutingInfoRealmProxy) obj;
        BaseRealm realm = this.proxyState.e();
        BaseRealm otherRealm = routingInfoRealmProxy.proxyState.e();
        String path = realm.getPath();
        String path2 = otherRealm.getPath();
        // Paths are compared in a null-safe way, so two null paths count as equal.
        if (path == null ? path2 != null : !path.equals(path2)) {
            return false;
        }
        // Matching paths are not enough: J0 and the version ID must also match, so the same row
        // seen at different versions is not equal.
        if (realm.J0() != otherRealm.J0() || !realm.s.getVersionID().equals(otherRealm.s.getVersionID())) {
            return false;
        }
        String tableName = this.proxyState.f().getTable().r();
        String otherTableName = routingInfoRealmProxy.proxyState.f().getTable().r();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) {
            return false;
        }
        // The final check is the object key, so two proxies for one row with everything else
        // matching are equal.
        return this.proxyState.f().getObjectKey() == routingInfoRealmProxy.proxyState.f().getObjectKey();
    }

    /**
     * A stored object's primary key cannot be changed through this setter.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setKey(String str) {
        // When g returns true the call returns at once and nothing is written.
        if (this.proxyState.g()) {
            return;
        }
        this.proxyState.e().q();
        // Otherwise q runs on the realm and the call always ends with a RealmException, whatever
        // str is.
        throw new RealmException("Primary key field 'realmId' cannot be changed after object was created.");
    }

    /**
     * Writes the name column, with null stored as a null cell, along the same two paths as
     * setMobile.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setName(String str) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            if (str == null) {
                this.proxyState.f().setNull(this.columnInfo.nameColKey);
                return;
            } else {
                this.proxyState.f().setString(this.columnInfo.nameColKey, str);
                return;
            }
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        if (str == null) {
            row.getTable().N(this.columnInfo.nameColKey, row.getObjectKey(), true);
        } else {
            row.getTable().O(this.columnInfo.nameColKey, row.getObjectKey(), str, true);
        }
    }

    /**
     * Sets up columnInfo and proxyState from the values that g placed in the object context, such
     * as newProxyInstance puts there before building the proxy.
     */
    @Override // io.realm.internal.RealmObjectProxy
    public void ha() {
        // Returns when proxyState is already set, so repeated calls keep the first setup.
        if (this.proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.y.get();
        // The ColumnInfo from the context is cast to this table's type, so the context must have
        // been filled for Details.
        this.columnInfo = (RoutingInfoColumnInfo) objectContext.c();
        ProxyState<Details> proxyState = new ProxyState<>(this);
        this.proxyState = proxyState;
        // The other four values from the context are passed to proxyState through m, n, j and l,
        // in that order.
        proxyState.m(objectContext.e());
        this.proxyState.n(objectContext.f());
        this.proxyState.j(objectContext.b());
        this.proxyState.l(objectContext.d());
    }

    /**
     * Hashes the path, table name and object key, the same fields equals checks, so equal proxies
     * give equal hashes.
     */
    public int hashCode() {
        String path = this.proxyState.e().getPath();
        String tableName = this.proxyState.f().getTable().r();
        long objectKey = this.proxyState.f().getObjectKey();
        // Starts at 527 and multiplies by 31 between parts; with a null path and table name and
        // key 5 this gives 527*31*31 + 5 = 506452, and a key of 4294967297 folds as 4294967297 ^
        // 1, which becomes 0 when cast to int.
        return ((((527 + (path != null ? path.hashCode() : 0)) * 31) + (tableName != null ? tableName.hashCode() : 0)) * 31) + ((int) (objectKey ^ (objectKey >>> 32)));
    }

    /**
     * Reads the street column.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getAddress() {
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.streetColKey);
    }

    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getName() {
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.nameColKey);
    }

    /**
     * Returns a RealmList bound to departureNavigationIds, built on the first call and then served
     * from imagesRealmList.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public RealmList<String> getImages() {
        this.proxyState.e().q();
        RealmList<String> realmList = this.imagesRealmList;
        if (realmList != null) {
            return realmList;
        }
        RealmList<String> realmList2 = new RealmList<>(String.class, this.proxyState.f().getValueList(this.columnInfo.departureNavigationIdsColKey, RealmFieldType.STRING_LIST), this.proxyState.e());
        this.imagesRealmList = realmList2;
        return realmList2;
    }

    /**
     * Writes the city column, with null stored as a null cell.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setEmail(String str) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            if (str == null) {
                this.proxyState.f().setNull(this.columnInfo.cityColKey);
                return;
            } else {
                this.proxyState.f().setString(this.columnInfo.cityColKey, str);
                return;
            }
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        if (str == null) {
            row.getTable().N(this.columnInfo.cityColKey, row.getObjectKey(), true);
        } else {
            row.getTable().O(this.columnInfo.cityColKey, row.getObjectKey(), str, true);
        }
    }

    /**
     * Reads the country column.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getWebsite() {
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.countryColKey);
    }

    /**
     * Writes the street column, with null stored as a null cell.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setAddress(String str) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            if (str == null) {
                this.proxyState.f().setNull(this.columnInfo.streetColKey);
                return;
            } else {
                this.proxyState.f().setString(this.columnInfo.streetColKey, str);
                return;
            }
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        if (str == null) {
            row.getTable().N(this.columnInfo.streetColKey, row.getObjectKey(), true);
        } else {
            row.getTable().O(this.columnInfo.streetColKey, row.getObjectKey(), str, true);
        }
    }

    /**
     * Writes the exitNavigationId column, with null stored as a null cell.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setFax(String str) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            if (str == null) {
                this.proxyState.f().setNull(this.columnInfo.exitNavigationIdColKey);
                return;
            } else {
                this.proxyState.f().setString(this.columnInfo.exitNavigationIdColKey, str);
                return;
            }
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        if (str == null) {
            row.getTable().N(this.columnInfo.exitNavigationIdColKey, row.getObjectKey(), true);
        } else {
            row.getTable().O(this.columnInfo.exitNavigationIdColKey, row.getObjectKey(), str, true);
        }
    }

    /**
     * Writes the country column, with null stored as a null cell.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setWebsite(String str) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            if (str == null) {
                this.proxyState.f().setNull(this.columnInfo.countryColKey);
                return;
            } else {
                this.proxyState.f().setString(this.columnInfo.countryColKey, str);
                return;
            }
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        if (str == null) {
            row.getTable().N(this.columnInfo.countryColKey, row.getObjectKey(), true);
        } else {
            row.getTable().O(this.columnInfo.countryColKey, row.getObjectKey(), str, true);
        }
    }

    /**
     * Reads the exitNavigationId column.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public String getFax() {
        this.proxyState.e().q();
        return this.proxyState.f().getString(this.columnInfo.exitNavigationIdColKey);
    }

    /**
     * Writes the zip column, with null stored as a null cell.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setPhone(String str) {
        if (!this.proxyState.g()) {
            this.proxyState.e().q();
            if (str == null) {
                this.proxyState.f().setNull(this.columnInfo.zipColKey);
                return;
            } else {
                this.proxyState.f().setString(this.columnInfo.zipColKey, str);
                return;
            }
        }
        if (!this.proxyState.c()) {
            return;
        }
        Row row = this.proxyState.f();
        if (str == null) {
            row.getTable().N(this.columnInfo.zipColKey, row.getObjectKey(), true);
        } else {
            row.getTable().O(this.columnInfo.zipColKey, row.getObjectKey(), str, true);
        }
    }

    /**
     * Replaces the departureNavigationIds list with the items of images, along the same path as
     * setTags.
     */
    @Override // app.route.Details, io.realm.RoutingInfoRealmInterface
    public void setImages(RealmList<String> images) {
        // Writes when g returns false, or when c returns true and d does not contain
        // "departureNavigationIds"; any other case changes nothing.
        if (!this.proxyState.g() || (this.proxyState.c() && !this.proxyState.d().contains("departureNavigationIds"))) {
            this.proxyState.e().q();
            OsList valueList = this.proxyState.f().getValueList(this.columnInfo.departureNavigationIdsColKey, RealmFieldType.STRING_LIST);
            valueList.K();
            if (images != null) {
                Iterator<String> iterator = images.iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    if (next == null) {
                        valueList.h();
                    } else {
                        valueList.l(next);
                    }
                }
            }
        }
    }
}
