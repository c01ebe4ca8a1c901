/*
 * Maps the Node model onto a nine-column Realm table and acts as the managed Node, so each getter
 * and setter reads or writes its row directly. Static methods bring unmanaged Node graphs in.
 * copyOrUpdate picks between copyNode, which builds a new row, and update, which overwrites the
 * row that has the same realmId. insert, insertOrUpdate and their list forms write rows through
 * native table calls and return object keys. createDetachedCopy goes the other way and makes
 * unmanaged copies down to a depth limit. Items of the pois link list go through PoiRealmProxy,
 * and a per-call identity cache makes shared or cyclic references land on one row or one copy.
 */
package io.realm;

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

import app.route.LocalizedText;
import app.route.Node;

/**
 * Managed Node backed by one table row. The Java property names differ from the column names: key
 * is realmId, bitmask is dataSources, name is typeString, level is name, accessible is closed,
 * description is opening, code is info, and edges is pois. Every accessor, copy, insert and update
 * path here relies on this mapping, so a column change must be made in all of them together.
 */
public class NodeRealmProxy extends Node
    implements RealmObjectProxy, NodeRealmInterface {

    /**
     * Holds the native column keys of the Node table, looked up once from the schema by column
     * name. Every read and write in this class goes through these keys rather than through names.
     */
    static final class NodeColumnInfo extends ColumnInfo {
        long realmIdColKey;
        long dataSourcesColKey;
        long confirmedColKey;
        long typeStringColKey;
        long nameColKey;
        long closedColKey;
        long openingColKey;
        long infoColKey;
        long poisColKey;

        NodeColumnInfo(OsSchemaInfo schemaInfo) {
            // Nine matches the number of columns registered below and sizes the base class's
            // column map.
            super(9);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Node");
            this.realmIdColKey = addColumnDetails("realmId", "realmId", objectSchemaInfo);
            this.dataSourcesColKey = addColumnDetails("dataSources", "dataSources", objectSchemaInfo);
            this.confirmedColKey = addColumnDetails("confirmed", "confirmed", objectSchemaInfo);
            this.typeStringColKey = addColumnDetails("typeString", "typeString", objectSchemaInfo);
            this.nameColKey = addColumnDetails("name", "name", objectSchemaInfo);
            this.closedColKey = addColumnDetails("closed", "closed", objectSchemaInfo);
            this.openingColKey = addColumnDetails("opening", "opening", objectSchemaInfo);
            this.infoColKey = addColumnDetails("info", "info", objectSchemaInfo);
            this.poisColKey = addColumnDetails("pois", "pois", objectSchemaInfo);
        }

        /**
         * Overwrites each key in dst with the one in src, so an existing info object can be
         * refreshed in place. Both arguments must be NodeColumnInfo, or the casts throw
         * ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final NodeColumnInfo srcInfo = (NodeColumnInfo) src;
            final NodeColumnInfo dstInfo = (NodeColumnInfo) dst;
            dstInfo.realmIdColKey = srcInfo.realmIdColKey;
            dstInfo.dataSourcesColKey = srcInfo.dataSourcesColKey;
            dstInfo.confirmedColKey = srcInfo.confirmedColKey;
            dstInfo.typeStringColKey = srcInfo.typeStringColKey;
            dstInfo.nameColKey = srcInfo.nameColKey;
            dstInfo.closedColKey = srcInfo.closedColKey;
            dstInfo.openingColKey = srcInfo.openingColKey;
            dstInfo.infoColKey = srcInfo.infoColKey;
            dstInfo.poisColKey = srcInfo.poisColKey;
        }
    }

    /**
     * Row, Realm and construction state for this object. It is filled by realm$injectObjectContext
     * and stays null until then.
     */
    private ProxyState<Node> proxyState;
    /**
     * Column keys for this Realm's Node table, taken from the object context when the context is
     * injected.
     */
    private NodeColumnInfo columnInfo;
    /**
     * Lazily built wrapper around the pois link list. It is cached so that repeated getEdges calls
     * return the same RealmList.
     */
    private RealmList<LocalizedText> edges;

    /**
     * The body relies on realm$injectObjectContext having filled proxyState before it runs.
     * Marking construction finished turns off the under-construction branches of the setters, so
     * later writes go to the row after validity checks.
     */
    NodeRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row from a Node. The scalar values are collected in an OsObjectBuilder and
     * written in one createNewObject call, and then the edges list is filled item by item.
     * copyOrUpdate calls it when no existing row is reused.
     */
    public static Node copyNode(Realm realm, NodeColumnInfo columnInfo, Node newNode, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy existingNode = cache.get(newNode);
        if (existingNode != null) {
            return (Node) existingNode;
        } else {
            Table table = realm.getTable(Node.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, flags);
            builder.addString(columnInfo.realmIdColKey, newNode.getKey());
            builder.addInteger(columnInfo.dataSourcesColKey, newNode.getBitmask());
            builder.addBoolean(columnInfo.confirmedColKey, newNode.isConfirmed());
            builder.addString(columnInfo.typeStringColKey, newNode.getName());
            builder.addString(columnInfo.nameColKey, newNode.getLevel());
            builder.addBoolean(columnInfo.closedColKey, newNode.isAccessible());
            builder.addString(columnInfo.openingColKey, newNode.getDescription());
            builder.addString(columnInfo.infoColKey, newNode.getCode());
            // newInstanceFromRow binds a fresh proxy to the row that was just created.
            NodeRealmProxy realmObject = newInstanceFromRow(realm, builder.createNewObject());
            // The object is cached before its edges are copied, so an item graph that links back
            // to this Node resolves to the new object instead of copying it again.
            cache.put(newNode, realmObject);
            // A null source list leaves pois untouched on the new row. A non-null list is copied
            // even when it is empty.
            RealmList<LocalizedText> addTo = newNode.getEdges();
            if (addTo != null) {
                RealmList<LocalizedText> addTo2 = realmObject.getEdges();
                // Clearing first makes the result hold exactly the source items in source order.
                addTo2.clear();
                for(int i = 0; i < addTo.size(); i++) {
                    LocalizedText local = addTo.get(i);
                    // Items already copied during this call are reused, so an item listed twice
                    // gives two links to one row, not two rows.
                    LocalizedText cacheLocal = (LocalizedText) cache.get(local);
                    if(cacheLocal != null) {
                        addTo2.add(cacheLocal);
                    } else {
                        // Items not seen yet are copied or updated through PoiRealmProxy with the
                        // same update flag, cache and import flags.
                        addTo2.add(PoiRealmProxy.copyOrUpdate(realm, (PoiRealmProxy.PoiColumnInfo) realm.getSchema().getColumnInfo(LocalizedText.class), local, update, cache, flags));
                    }
                }
            }
            return realmObject;
        }
    }

    public static Node copyOrUpdate(Realm realm, NodeColumnInfo columnInfo, Node object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // objects already managed by this Realm are returned as they are
        if ((object instanceof RealmObjectProxy) && !RealmObject.isFrozen(object)) {
            // Frozen objects never enter this block, so their values are copied like those of an
            // unmanaged object.
            RealmObjectProxy proxyObject = (RealmObjectProxy) object;
            if (proxyObject.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxyObject.realmGet$proxyState().getRealm$realm();
                // A live object from a Realm on another thread is rejected before its file path is
                // compared.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }

                // An object from the same thread but from another Realm file falls through and is
                // copied as new data.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }

        // The per-thread context carries the row and the column info into the proxy constructor
        // below.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy existingObject = cache.get(object);
        if(existingObject != null) {
            return (Node)existingObject;
        } else {
            NodeRealmProxy proxy = null;
            // canUpdate starts as the caller's update flag and is turned off when no row has this
            // key. For example, an absent key "a" gives -1, so canUpdate becomes false and
            // copyNode runs instead of update.
            boolean canUpdate = update;
            if(canUpdate) {
                Table table = realm.getTable(Node.class);
                long pkColumnKey = columnInfo.realmIdColKey;
                long realmIdKey = table.findFirstString(pkColumnKey, object.getKey());
                if(realmIdKey == -1L) {
                    canUpdate = false;
                } else {
                    try {
                        // The context is set only around construction, and the finally clears it
                        // even if the constructor throws, so a stale row cannot reach the next
                        // proxy built on this thread.
                        objectContext.set(realm, table.getUncheckedRow(realmIdKey), columnInfo, false, Collections.emptyList());
                        proxy = new NodeRealmProxy();
                        // The proxy is cached before update runs, so items that link back to this
                        // Node reuse the existing proxy.
                        cache.put(object, proxy);
                    } finally {
                        objectContext.clear();
                    }
                }
            }

            return canUpdate?update(realm, columnInfo, proxy, object, cache, flags):copyNode(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Resolves the Node table's column keys for the given schema.
     */
    public static NodeColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new NodeColumnInfo(schemaInfo);
    }

    /**
     * Builds an unmanaged copy of a managed Node and follows the edges list down to maxDepth. It
     * returns null for null input or past maxDepth. The cache maps each managed object to its copy
     * and the shallowest depth at which that copy was filled, so a shared object becomes one copy.
     */
    public static Node createDetachedCopy(Node realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if(currentDepth <= maxDepth && realmObject != null) {
            RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
            Node unmanagedObject;
            if(cachedObject == null) {
                unmanagedObject = new Node();
                // The copy is cached with its depth before its fields are filled, so a cycle back
                // to this Node returns this copy instead of recursing without end.
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
            } else {
                // A copy already filled at this depth or a shallower one reaches at least as deep,
                // so it is reused. For example, a copy cached at depth 1 and reached again at
                // depth 2 is returned as it is.
                if(currentDepth >= cachedObject.minDepth) {
                    return (Node)cachedObject.object;
                }

                // When the object is reached at a shallower depth than before, for example cached
                // at 2 and now at 1, the same copy is refilled so its edges can go one level
                // deeper, and the new depth is recorded.
                unmanagedObject = (Node)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }

            // Requires realmObject to be a managed proxy; for a plain Node the cast throws
            // ClassCastException.
            Realm realm = (Realm)((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
            unmanagedObject.setKey(realmObject.getKey());
            unmanagedObject.setBitmask(realmObject.getBitmask());
            unmanagedObject.setConfirmed(realmObject.isConfirmed());
            unmanagedObject.setName(realmObject.getName());
            unmanagedObject.setLevel(realmObject.getLevel());
            unmanagedObject.setAccessible(realmObject.isAccessible());
            unmanagedObject.setDescription(realmObject.getDescription());
            unmanagedObject.setCode(realmObject.getCode());
            // At the depth limit the list is cut to null rather than emptied. With maxDepth 1, the
            // root at depth 0 gets a list of items copied at depth 1, and those items stop there.
            if(currentDepth == maxDepth) {
                unmanagedObject.setEdges(null);
            } else {
                RealmList<LocalizedText> realmObject_edges = realmObject.getEdges();
                // A fresh unmanaged list is attached before it is filled, so the entries added
                // below show up on the copy.
                RealmList<LocalizedText> edges = new RealmList<>();
                unmanagedObject.setEdges(edges);
                int nextDepth = currentDepth + 1;
                int size = realmObject_edges.size();
                for(int i = 0; i < size; i++) {
                    // Each item is copied one level deeper through PoiRealmProxy, and the same
                    // cache is shared with it.
                    edges.add(PoiRealmProxy.createDetachedCopy(realmObject_edges.get(i), nextDepth, maxDepth, cache));
                }
            }

            return unmanagedObject;
        } else {
            return null;
        }
    }

    /**
     * Describes the columns the Node table must have. realmId is the required string primary key.
     * dataSources, confirmed, typeString and closed are required. name, opening and info accept
     * null, and pois is a list of links to the Poi class. The 9 matches the nine properties added
     * below.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "Node", false, 9, 0);
        builder.addPersistedProperty("", "realmId", RealmFieldType.STRING, true, false, true);
        builder.addPersistedProperty("", "dataSources", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("", "confirmed", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "typeString", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "name", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "closed", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "opening", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "info", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("", "pois", RealmFieldType.LIST, "Poi");
        return builder.build();
    }

    /**
     * Returns the single instance built when the class is initialized.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return EXPECTED_OBJECT_SCHEMA_INFO;
    }

    /**
     * Writes one Node as a new row through native table calls and returns its object key. Unlike
     * insertOrUpdate, an existing row with the same realmId is an error. Null strings are skipped,
     * which leaves the new row's defaults in place.
     */
    public static long insert(Realm realm, Node node, Map<RealmModel, Long> cache) {
        if ((node instanceof RealmObjectProxy) && !RealmObject.isFrozen(node)) {
            RealmObjectProxy proxyObject = (RealmObjectProxy) node;
            // A live managed object of the same Realm file is not written again; its existing row
            // key is returned instead.
            if (proxyObject.realmGet$proxyState().getRealm$realm() != null && proxyObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxyObject.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }

        Table table = realm.getTable(Node.class);
        // Raw native table pointer for the static native setters below, which write by row key
        // without building proxy objects.
        long tableNativePtr = table.getNativePtr();
        NodeColumnInfo columnInfo = (NodeColumnInfo) realm.getSchema().getColumnInfo(Node.class);
        long pkColumnKey = columnInfo.realmIdColKey;
        String realmIdKey = node.getKey();
        long realmId = -1L;
        // A null key skips the lookup and goes straight to row creation.
        if (realmIdKey != null) {
            realmId = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmIdKey);
        }

        if (realmId == -1L) {
            realmId = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmIdKey);
        } else {
            // Throws for a duplicate realmId, so nothing below runs for that Node.
            Table.throwDuplicatePrimaryKeyException(realmIdKey);
        }

        // The key is recorded before the edges are written, so an item that links back to this
        // Node finds its key in the cache instead of inserting it again.
        cache.put(node, realmId);
        // The trailing false marks these as explicit values rather than defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesColKey, realmId, node.getBitmask(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedColKey, realmId, node.isConfirmed(), false);
        String value = node.getName();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, realmId, value, false);
        }

        value = node.getLevel();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, realmId, value, false);
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.closedColKey, realmId, node.isAccessible(), false);
        value = node.getDescription();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.openingColKey, realmId, value, false);
        }

        value = node.getCode();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.infoColKey, realmId, value, false);
        }

        RealmList<LocalizedText> edges = node.getEdges();
        // A null list writes no links, so the new row's list stays empty.
        if (edges != null) {
            long edgesColumnKey = columnInfo.poisColKey;
            // The row key passed to getUncheckedRow comes from the creation just above.
            OsList edgeOsList = new OsList(table.getUncheckedRow(realmId), edgesColumnKey);
            Iterator<LocalizedText> edgeIterator = edges.iterator();
            while (edgeIterator.hasNext()) {
                LocalizedText edgeItem = edgeIterator.next();
                // Items already written during this call are linked by their cached key. Other
                // items are inserted through PoiRealmProxy, which adds them to the cache.
                Long cacheItemIndex = cache.get(edgeItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = PoiRealmProxy.insert(realm, edgeItem, cache);
                }

                edgeOsList.addRow(cacheItemIndex);
            }
        }
        return realmId;
    }

    /**
     * Does what insert does for each Node of the iterator, but reads the table, its pointer and
     * the column keys once. Objects already in the cache are skipped, so a Node that appears
     * twice, or was written earlier in the call as another object's item, is stored once.
     */
    public static void insertList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Node.class);
        long tableNativePtr = table.getNativePtr();
        NodeColumnInfo columnInfo = (NodeColumnInfo) realm.getSchema().getColumnInfo(Node.class);
        long pkColumnKey = columnInfo.realmIdColKey;
        while(objects.hasNext()) {
            Node object = (Node) objects.next();
            if(!cache.containsKey(object)) {
                if((object instanceof RealmObjectProxy) && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxyObject = (RealmObjectProxy) object;
                    if(proxyObject.realmGet$proxyState().getRealm$realm() != null && proxyObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object of the same file only records its key and is not
                        // rewritten.
                        cache.put(object, proxyObject.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }

                String realmIdKey = object.getKey();
                long realmId = -1L;
                if(realmIdKey != null) {
                    realmId = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmIdKey);
                }

                if(realmId == -1L) {
                    realmId = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmIdKey);
                } else {
                    // A duplicate realmId throws and stops the loop; the Nodes earlier in the
                    // iterator have already been written by then.
                    Table.throwDuplicatePrimaryKeyException(realmIdKey);
                }

                cache.put(object, realmId);
                Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesColKey, realmId, object.getBitmask(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedColKey, realmId, object.isConfirmed(), false);
                String value = object.getName();
                if(value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, realmId, value, false);
                }

                value = object.getLevel();
                if(value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, realmId, value, false);
                }

                Table.nativeSetBoolean(tableNativePtr, columnInfo.closedColKey, realmId, object.isAccessible(), false);
                value = object.getDescription();
                if(value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.openingColKey, realmId, value, false);
                }

                value = object.getCode();
                if(value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.infoColKey, realmId, value, false);
                }

                RealmList<LocalizedText> edges = object.getEdges();
                if(edges != null) {
                    long edgesColumnKey = columnInfo.poisColKey;
                    OsList edgeOsList = new OsList(table.getUncheckedRow(realmId), edgesColumnKey);
                    Iterator<LocalizedText> edgeIterator = edges.iterator();

                    while(edgeIterator.hasNext()) {
                        LocalizedText edgeItem = edgeIterator.next();
                        Long cacheItemIndex = cache.get(edgeItem);
                        if(cacheItemIndex == null) {
                            cacheItemIndex = PoiRealmProxy.insert(realm, edgeItem, cache);
                        }

                        edgeOsList.addRow(cacheItemIndex);
                    }
                }
            }
        }
    }

    /**
     * Upserts one Node by realmId. It reuses the row with that key if one exists and otherwise
     * creates it, then writes every column. Null strings are written as explicit nulls, so values
     * left over from the old row are cleared.
     */
    public static long insertOrUpdate(Realm realm, Node node, Map<RealmModel, Long> cache) {
        if ((node instanceof RealmObjectProxy) && !RealmObject.isFrozen(node)) {
            RealmObjectProxy proxyObject = (RealmObjectProxy) node;
            if (proxyObject.realmGet$proxyState().getRealm$realm() != null && proxyObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxyObject.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }

        Table table = realm.getTable(Node.class);
        long tableNativePtr = table.getNativePtr();
        NodeColumnInfo columnInfo = (NodeColumnInfo) realm.getSchema().getColumnInfo(Node.class);
        long pkColumnKey = columnInfo.realmIdColKey;
        String realmIdKey = node.getKey();
        long realmId = -1L;
        if (realmIdKey != null) {
            realmId = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmIdKey);
        }

        // There is no duplicate error here, because an existing row is simply overwritten.
        if (realmId == -1L) {
            realmId = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmIdKey);
        }

        cache.put(node, realmId);
        Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesColKey, realmId, node.getBitmask(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedColKey, realmId, node.isConfirmed(), false);
        String value = node.getName();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, realmId, value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.typeStringColKey, realmId, false);
        }

        value = node.getLevel();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, realmId, value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nameColKey, realmId, false);
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.closedColKey, realmId, node.isAccessible(), false);
        value = node.getDescription();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.openingColKey, realmId, value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.openingColKey, realmId, false);
        }

        value = node.getCode();
        if (value != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.infoColKey, realmId, value, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.infoColKey, realmId, false);
        }

        // The row's current link list is opened first, because its size decides how the list is
        // rewritten.
        OsList edgeOsList = new OsList(table.getUncheckedRow(realmId), columnInfo.poisColKey);
        RealmList<LocalizedText> edges = node.getEdges();
        int i;
        Long cacheItemIndex;
        // same size: replace the links in place, otherwise rebuild the list
        if (edges != null && edges.size() == edgeOsList.size()) {
            // Example: if the row holds 3 links and edges has 3 items, slot i is set to item i's
            // key. With 2 items instead, all 3 links are removed and 2 are added. A null edges
            // list always clears the row's links.
            int edgesCount = edges.size();
            for (i = 0; i < edgesCount; ++i) {
                LocalizedText edgeItem = edges.get(i);
                cacheItemIndex = cache.get(edgeItem);
                if (cacheItemIndex == null) {
                    // Items not seen yet are upserted through PoiRealmProxy, so their own rows are
                    // updated as well.
                    cacheItemIndex = PoiRealmProxy.insertOrUpdate(realm, edgeItem, cache);
                }

                edgeOsList.setRow(i, cacheItemIndex);
            }
        } else {
            edgeOsList.removeAll();
            if (edges != null) {
                Iterator<LocalizedText> edgeIterator = edges.iterator();

                while(edgeIterator.hasNext()) {
                    LocalizedText edgeItem = edgeIterator.next();
                    cacheItemIndex = cache.get(edgeItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = PoiRealmProxy.insertOrUpdate(realm, edgeItem, cache);
                    }

                    edgeOsList.addRow(cacheItemIndex);
                }
            }
        }

        return realmId;
    }

    /**
     * Applies the insertOrUpdate steps to each Node of the iterator and reads the table and column
     * keys once. Nodes already in the cache are skipped, so each distinct object is written once
     * per call.
     */
    public static void insertOrUpdateList(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Node.class);
        long tableNativePtr = table.getNativePtr();
        NodeColumnInfo columnInfo = (NodeColumnInfo) realm.getSchema().getColumnInfo(Node.class);
        long pkColumnKey = columnInfo.realmIdColKey;

        while (objects.hasNext()) {
            Node object = (Node) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxyObject = (RealmObjectProxy) object;
                    if (proxyObject.realmGet$proxyState().getRealm$realm() != null && proxyObject.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxyObject.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }

                String realmIdKey = object.getKey();
                long realmId = -1L;
                if (realmIdKey != null) {
                    realmId = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, realmIdKey);
                }

                if (realmId == -1L) {
                    realmId = OsObject.createRowWithPrimaryKey(table, pkColumnKey, realmIdKey);
                }

                cache.put(object, realmId);
                Table.nativeSetLong(tableNativePtr, columnInfo.dataSourcesColKey, realmId, object.getBitmask(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.confirmedColKey, realmId, object.isConfirmed(), false);
                String value = object.getName();
                if (value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.typeStringColKey, realmId, value, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.typeStringColKey, realmId, false);
                }

                value = object.getLevel();
                if (value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nameColKey, realmId, value, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nameColKey, realmId, false);
                }

                Table.nativeSetBoolean(tableNativePtr, columnInfo.closedColKey, realmId, object.isAccessible(), false);
                value = object.getDescription();
                if (value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.openingColKey, realmId, value, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.openingColKey, realmId, false);
                }

                value = object.getCode();
                if (value != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.infoColKey, realmId, value, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.infoColKey, realmId, false);
                }

                OsList edgeOsList = new OsList(table.getUncheckedRow(realmId), columnInfo.poisColKey);
                RealmList<LocalizedText> edges = object.getEdges();
                int i;
                Long cacheItemIndex;
                // Same rule as insertOrUpdate: equal sizes overwrite the link slots in place,
                // other sizes clear and rebuild the list, and null leaves it empty.
                if (edges != null && edges.size() == edgeOsList.size()) {
                    int edgesCount = edges.size();
                    for (i = 0; i < edgesCount; ++i) {
                        LocalizedText edgeItem = edges.get(i);
                        cacheItemIndex = cache.get(edgeItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = PoiRealmProxy.insertOrUpdate(realm, edgeItem, cache);
                        }

                        edgeOsList.setRow(i, cacheItemIndex);
                    }
                } else {
                    edgeOsList.removeAll();
                    if (edges != null) {
                        Iterator<LocalizedText> edgeIterator = edges.iterator();

                        while (edgeIterator.hasNext()) {
                            LocalizedText edgeItem = edgeIterator.next();
                            cacheItemIndex = cache.get(edgeItem);
                            if (cacheItemIndex == null) {
                                cacheItemIndex = PoiRealmProxy.insertOrUpdate(realm, edgeItem, cache);
                            }

                            edgeOsList.addRow(cacheItemIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a proxy bound to row, using the schema's Node column info with default values turned
     * off. The context is set before the constructor because injection reads it, and cleared
     * afterwards so the next construction on this thread starts fresh.
     */
    static NodeRealmProxy newInstanceFromRow(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Node.class), false, Collections.emptyList());
        NodeRealmProxy obj = new NodeRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Overwrites the existing row that has newNode's realmId with all of newNode's values,
     * including the full pois list, in one builder call, and returns the realmObject passed in. A
     * null edges list is written as an empty list, which clears the existing links.
     */
    static Node update(Realm realm, NodeColumnInfo columnInfo, Node realmObject, Node newNode, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(Node.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.realmIdColKey, newNode.getKey());
        builder.addInteger(columnInfo.dataSourcesColKey, newNode.getBitmask());
        builder.addBoolean(columnInfo.confirmedColKey, newNode.isConfirmed());
        builder.addString(columnInfo.typeStringColKey, newNode.getName());
        builder.addString(columnInfo.nameColKey, newNode.getLevel());
        builder.addBoolean(columnInfo.closedColKey, newNode.isAccessible());
        builder.addString(columnInfo.openingColKey, newNode.getDescription());
        builder.addString(columnInfo.infoColKey, newNode.getCode());
        RealmList<LocalizedText> addTo = newNode.getEdges();
        if (addTo != null) {
            RealmList<LocalizedText> addTo2 = new RealmList<>();
            for(int i = 0; i < addTo.size(); i++) {
                LocalizedText addTo1 = addTo.get(i);
                // Items already handled in this call are reused from the cache.
                LocalizedText addTo3 = (LocalizedText) cache.get(addTo1);
                if(addTo3 != null) {
                    addTo2.add(addTo3);
                } else {
                    // Other items go through PoiRealmProxy.copyOrUpdate with update forced to
                    // true, so existing item rows are updated too.
                    addTo2.add(PoiRealmProxy.copyOrUpdate(realm, (PoiRealmProxy.PoiColumnInfo) realm.getSchema().getColumnInfo(LocalizedText.class), addTo1, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.poisColKey, addTo2);
        } else {
            builder.addObjectList(columnInfo.poisColKey, new RealmList<>());
        }
        // Applies every value collected above to the row with the same primary key.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Exposes the row and the Realm to static helpers and other proxies, for example to read this
     * object's key when linking it.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm file path, the table name and the object key, so two proxies for the same
     * row get equal hashes. The 64-bit key is folded into 32 bits: key 5 gives 5 ^ 0 = 5, and key
     * 2^32+1 gives (2^32+1) ^ 1 = 2^32, which becomes 0 when cast to int.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ rowIndex >>> 32);
        return result;
    }

    /**
     * Copies the Realm, row, column info, default-value flag and excluded field names from the
     * thread's object context into a new ProxyState. It runs once, because a later call returns
     * early, so the state bound at construction is never replaced.
     */
    @Override
    public void realm$injectObjectContext() {
        if(proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        columnInfo = (NodeColumnInfo) objectContext.getColumnInfo();
        proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(objectContext.getRealm());
        proxyState.setRow$realm(objectContext.getRow());
        proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
    }

    /**
     * Replaces the pois links with the given items. During construction the call is ignored unless
     * default values are accepted and pois is not excluded. After construction the Realm is
     * checked and the row's list is rewritten.
     */
    @Override
    public void setEdges(RealmList<LocalizedText> addTo) {
        if(proxyState.isUnderConstruction()) {
            if(proxyState.getAcceptDefaultValue$realm() && !proxyState.getExcludeFields$realm().contains("pois")) {
                // unmanaged items are copied into the Realm first
                if(addTo != null && !addTo.isManaged()) {
                    Realm realm = (Realm)proxyState.getRealm$realm();
                    RealmList<LocalizedText> finalAddTo = new RealmList<>();
                    Iterator<LocalizedText> iterator = addTo.iterator();
                    while(iterator.hasNext()) {
                        LocalizedText next = iterator.next();
                        if(next != null && !RealmObject.isManaged(next)) {
                            // Each non-null unmanaged item is replaced by what realm.e1 returns
                            // for it, while managed and null items are kept as they are.
                            next = realm.e1(next);
                            finalAddTo.add(next);
                        } else {
                            finalAddTo.add(next);
                        }
                    }
                    // A list that is already managed skips this copy and is used directly.
                    addTo = finalAddTo;
                }
            } else {
                return;
            }
        }
        // The Realm is checked before the row's list is touched.
        proxyState.getRealm$realm().checkIfValid();
        long columnKey = this.columnInfo.poisColKey;
        OsList hand = proxyState.getRow$realm().getModelList(columnKey);
        int i;
        int includeSequence;
        LocalizedText addTo1;
        // Same-size lists overwrite each link slot in place: 2 links and 2 items call setRow(0)
        // and setRow(1). Different sizes or a null argument clear all links first, so null leaves
        // pois empty.
        if(addTo != null && addTo.size() == hand.size()) {
            includeSequence = addTo.size();
            for(i = 0; i < includeSequence; ++i) {
                addTo1 = addTo.get(i);
                // checkValidObject runs on each item before its row key is read, and the cast
                // after it needs a managed proxy.
                proxyState.checkValidObject(addTo1);
                hand.setRow(i, ((RealmObjectProxy) addTo1).realmGet$proxyState().getRow$realm().getObjectKey());
            }
            return;
        } else {
            hand.removeAll();
            if(addTo != null) {
                includeSequence = addTo.size();
                for(i = 0; i < includeSequence; ++i) {
                    addTo1 = addTo.get(i);
                    proxyState.checkValidObject(addTo1);
                    hand.addRow(((RealmObjectProxy) addTo1).realmGet$proxyState().getRow$realm().getObjectKey());
                }
            }
        }
    }

    /**
     * Returns a live RealmList over the row's pois links. It is created on the first call and
     * reused afterwards, so later changes to the row show through it.
     */
    @Override
    public RealmList<LocalizedText> getEdges() {
        proxyState.getRealm$realm().checkIfValid();
        if(this.edges != null) {
            return this.edges;
        } else {
            long columnKey = columnInfo.poisColKey;
            Class<LocalizedText> itemClass = LocalizedText.class;
            OsList handle = proxyState.getRow$realm().getModelList(columnKey);
            return edges = new RealmList<>(itemClass, handle, proxyState.getRealm$realm());
        }
    }

    /**
     * Writes the info column. Null is stored as null because info is optional. During construction
     * the write goes through the table with the default flag set, and it is dropped when default
     * values are not accepted.
     */
    @Override
    public void setCode(String code) {
        if(proxyState.isUnderConstruction()) {
            if(!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if(code == null) {
                row.getTable().setNull(columnInfo.infoColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.infoColKey, row.getObjectKey(), code, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if(code == null) {
                proxyState.getRow$realm().setNull(columnInfo.infoColKey);
            } else {
                proxyState.getRow$realm().setString(columnInfo.infoColKey, code);
            }
        }
    }

    /**
     * Reads the typeString column after checking the Realm.
     */
    @Override
    public String getName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.typeStringColKey);
    }

    /**
     * Reads the opening column, which may hold null.
     */
    @Override
    public String getDescription() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.openingColKey);
    }

    /**
     * Reads the realmId primary key.
     */
    @Override
    public String getKey() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.realmIdColKey);
    }

    /**
     * Reads the confirmed column.
     */
    @Override
    public boolean isConfirmed() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.confirmedColKey);
    }

    /**
     * Reads dataSources as a long and narrows it to int, keeping the low 32 bits, so a stored
     * 2^32+3 reads as 3.
     */
    @Override
    public int getBitmask() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.dataSourcesColKey);
    }

    /**
     * Stores the int, widened to long, in dataSources. During construction the write is dropped
     * when default values are not accepted.
     */
    @Override
    public void setBitmask(int bitmask) {
        if(proxyState.isUnderConstruction()) {
            if(!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dataSourcesColKey, row.getObjectKey(), bitmask, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.dataSourcesColKey, bitmask);
        }
    }

    /**
     * Writes typeString, which is required, so null throws IllegalArgumentException in both
     * branches. During construction that check comes after the acceptDefaultValue test, so with
     * defaults off even a null is ignored without error.
     */
    @Override
    public void setName(String name) {
        if(proxyState.isUnderConstruction()) {
            if(!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if(name == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'typeString\' to null.");
            }
            row.getTable().setString(columnInfo.typeStringColKey, row.getObjectKey(), name, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if(name == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field \'typeString\' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.typeStringColKey, name);
        }
    }

    /**
     * Writes the confirmed column. During construction the write is dropped when default values
     * are not accepted.
     */
    @Override
    public void setConfirmed(boolean confirmed) {
        if(proxyState.isUnderConstruction()) {
            if(!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.confirmedColKey, row.getObjectKey(), confirmed, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.confirmedColKey, confirmed);
        }
    }

    /**
     * During construction the call returns without writing, because the row is created with its
     * key already in place. After construction it checks the Realm and then throws RealmException
     * in every case.
     */
    @Override
    public void setKey(String key) {
        // the primary key is only set while the object is being created
        if(proxyState.isUnderConstruction()) {
            return;
        } else {
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field \'realmId\' cannot be changed after object was created.");
        }
    }

    /**
     * Writes the closed column. During construction the write is dropped when default values are
     * not accepted.
     */
    @Override
    public void setAccessible(boolean accessible) {
        if(proxyState.isUnderConstruction()) {
            if(!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.closedColKey, row.getObjectKey(), accessible, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setBoolean(columnInfo.closedColKey, accessible);
        }
    }

    /**
     * Writes the name column, and null is stored as null because that column is optional. During
     * construction the write is dropped when default values are not accepted.
     */
    @Override
    public void setLevel(String level) {
        if(proxyState.isUnderConstruction()) {
            if(!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if(level == null) {
                row.getTable().setNull(columnInfo.nameColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.nameColKey, row.getObjectKey(), level, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if(level == null) {
                proxyState.getRow$realm().setNull(columnInfo.nameColKey);
            } else {
                proxyState.getRow$realm().setString(columnInfo.nameColKey, level);
            }
        }
    }

    /**
     * Writes the opening column, and null is stored as null because that column is optional.
     * During construction the write is dropped when default values are not accepted.
     */
    @Override
    public void setDescription(String description) {
        if(proxyState.isUnderConstruction()) {
            if(!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if(description == null) {
                row.getTable().setNull(columnInfo.openingColKey, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.openingColKey, row.getObjectKey(), description, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if(description == null) {
                proxyState.getRow$realm().setNull(columnInfo.openingColKey);
            } else {
                proxyState.getRow$realm().setString(columnInfo.openingColKey, description);
            }
        }
    }

    /**
     * Reads the closed column.
     */
    @Override
    public boolean isAccessible() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.closedColKey);
    }

    /**
     * Reads the name column, which may hold null.
     */
    @Override
    public String getLevel() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.nameColKey);
    }

    /**
     * Reads the info column, which may hold null.
     */
    @Override
    public String getCode() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.infoColKey);
    }

    /**
     * Built once when the class is initialized, and returned by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo EXPECTED_OBJECT_SCHEMA_INFO = createExpectedObjectSchemaInfo();
}
