/*
 * Links LocalizedText objects to rows of the "Poi" table. Static helpers copy, update, insert and
 * detach objects, and each proxy instance reads and writes one row through its ProxyState. Column
 * keys are resolved once into an a_2 holder, and every path indexes columns through it. The
 * realmId column serves as the primary key: each path looks up a row by that string before it
 * creates one. copyOrUpdate chooses update or copy depending on whether that lookup finds a row.
 * insert and insertOrUpdate write through native table calls and record row keys in a
 * caller-supplied cache, so a repeated object is written once.
 */
package io.realm;

import app.route.LocalizedText;
import io.realm.internal.ColumnInfo;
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
 * Each accessor works on the Row returned by proxyState.f(), at the column key stored in
 * columnInfo. Mapping: a/f is realmId, c/d is dataSources, b/e is confirmed, F8/k5 is iconUrl,
 * z5/pc is sub1, V5/W2 is sub2.
 */
public class k5_2 extends LocalizedText
    implements RealmObjectProxy, l5_2 {

  /**
   * Holds the six column keys. Fields e to j stand for realmId, dataSources, confirmed, iconUrl,
   * sub1 and sub2, in that order, and the static helpers read columns only through these fields.
   */
  static final class a_2 extends ColumnInfo {
    long e;
    long f;
    long g;
    long h;
    long i;
    long j;

    a_2(OsSchemaInfo schemaInfo) {
      // The 6 matches the number of addColumnDetails calls below.
      super(6);
      // Every key below comes from the object schema info that b returns for the name "Poi".
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.b("Poi");
      this.e = addColumnDetails("realmId", "realmId", objectSchemaInfo);
      this.f = addColumnDetails("dataSources", "dataSources", objectSchemaInfo);
      this.g = addColumnDetails("confirmed", "confirmed", objectSchemaInfo);
      this.h = addColumnDetails("iconUrl", "iconUrl", objectSchemaInfo);
      this.i = addColumnDetails("sub1", "sub1", objectSchemaInfo);
      this.j = addColumnDetails("sub2", "sub2", objectSchemaInfo);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final a_2 src = (a_2) rawSrc;
      final a_2 dst = (a_2) rawDst;
      dst.e = src.e;
      dst.f = src.f;
      dst.g = src.g;
      dst.h = src.h;
      dst.i = src.i;
      dst.j = src.j;
    }
  }

  /**
   * Built once when the class loads, and handed out unchanged by getExpectedObjectSchemaInfo.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Both fields are assigned only in realm$injectObjectContext. Every getter and setter
   * dereferences them, so that method must have run first.
   */
  private a_2 columnInfo;
  private ProxyState<LocalizedText> proxyState;

  k5_2() {
    proxyState.k();
  }

  /**
   * Returns a managed LocalizedText for object. An object already managed at this realm's path is
   * returned as is, and a proxy already in cache is reused. Otherwise shouldUpdate chooses between
   * overwriting the row that has the same realmId and creating a new row. Example: shouldUpdate is
   * true but no row has the key, so the lookup gives -1 and the object is copied instead.
   */
  @SuppressWarnings("cast")
  public static LocalizedText copyOrUpdate(Realm realm, a_2 columnInfo,
      LocalizedText object, boolean shouldUpdate, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
      final RealmObjectProxy objProxy = (RealmObjectProxy) object;
      if (objProxy.realmGet$proxyState().e() != null) {
        final BaseRealm otherRealm = objProxy.realmGet$proxyState().e();
        // The d comparison runs before the path check. An object whose realm has a different d
        // therefore throws even when the path is the same.
        if (otherRealm.d != realm.d) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other"
              + " threads cannot be copied into this Realm instance.");
        }
        // The same path means the object already lives in this database, so nothing is copied.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.d localRealm = BaseRealm.y.get();
    // cache maps source objects to the proxies made during this operation, so an object reached
    // twice produces one row.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (LocalizedText) cachedRealmObject;
    }

    LocalizedText realmObject = null;
    if (shouldUpdate) {
      Table table = realm.q1(LocalizedText.class);
      long pkColumnIndex = columnInfo.e;
      // Looks up the row whose realmId column equals object's key; -1 means there is none.
      long rowIndex = table.h(pkColumnIndex, object.a());
      if (rowIndex == -1L) {
        shouldUpdate = false;
      } else {
        // The proxy for the found row is created between localRealm.g, which receives the realm,
        // row and column info, and localRealm.a. The finally block makes a() run even if creating
        // the proxy throws. The proxy is cached before update runs.
        try {
          localRealm.g(realm, table.u(rowIndex), columnInfo, false, Collections.<String> emptyList());
          realmObject = new k5_2();
          cache.put(object, (RealmObjectProxy) realmObject);
        } finally {
          localRealm.a();
        }
      }
    }

    // shouldUpdate is true here only when a row was found, and realmObject is then its proxy.
    return shouldUpdate ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, shouldUpdate, cache, flags);
  }

  /**
   * Creates a new row from newObject's six values with one OsObjectBuilder and wraps it in a proxy
   * via id. The result is cached under newObject, so a later call for the same object returns the
   * same proxy.
   */
  public static LocalizedText copy(Realm realm, a_2 columnInfo,
      LocalizedText newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (LocalizedText) cachedRealmObject;
    }

    Table table = realm.q1(LocalizedText.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
    // l1 writes the four string columns, f1 the int column and b1 the boolean column.
    builder.l1(columnInfo.e, newObject.a());
    builder.f1(columnInfo.f, newObject.c());
    builder.b1(columnInfo.g, newObject.b());
    builder.l1(columnInfo.h, newObject.F8());
    builder.l1(columnInfo.i, newObject.z5());
    builder.l1(columnInfo.j, newObject.V5());

    // id wraps the Row that builder.n1() returns.
    k5_2 realmObject = id(realm, builder.n1());
    cache.put(newObject, realmObject);
    return realmObject;
  }

  public static a_2 createColumnInfo(OsSchemaInfo schemaInfo) {
    return new a_2(schemaInfo);
  }

  /**
   * Returns an unmanaged LocalizedText that holds realmObject's six values. It returns null when
   * realmObject is null or currentDepth exceeds maxDepth. cache maps each source object to its
   * copy and to the shallowest depth at which it was seen.
   */
  public static LocalizedText createDetachedCopy(LocalizedText realmObject, int currentDepth,
      int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
    LocalizedText unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new LocalizedText();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // A copy made at this depth or a shallower one is reused as is. Otherwise the same instance
      // is refilled and its minDepth lowered. Example: an object first reached at depth 3 and
      // later at depth 1 gives 1 < 3, so its fields are copied again and minDepth becomes 1.
      if (currentDepth >= cachedObject.minDepth) {
        return (LocalizedText) cachedObject.object;
      }
      unmanagedObject = (LocalizedText) cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().e();
    unmanagedObject.f(realmObject.a());
    unmanagedObject.d(realmObject.c());
    unmanagedObject.e(realmObject.b());
    unmanagedObject.k5(realmObject.F8());
    unmanagedObject.pc(realmObject.z5());
    unmanagedObject.W2(realmObject.V5());
    return unmanagedObject;
  }

  /**
   * Writes all six of newObject's values, realmId included, through an OsObjectBuilder on the
   * table, finished with p1. It returns the realmObject passed in, so copyOrUpdate's caller gets
   * the proxy already cached there.
   */
  static LocalizedText update(Realm realm, a_2 columnInfo, LocalizedText realmObject,
      LocalizedText newObject, Map<RealmModel, RealmObjectProxy> cache,
      Set<ImportFlag> flags) {
    Table table = realm.q1(LocalizedText.class);
    OsObjectBuilder builder = new OsObjectBuilder(table, flags);
    builder.l1(columnInfo.e, newObject.a());
    builder.f1(columnInfo.f, newObject.c());
    builder.b1(columnInfo.g, newObject.b());
    builder.l1(columnInfo.h, newObject.F8());
    builder.l1(columnInfo.i, newObject.z5());
    builder.l1(columnInfo.j, newObject.V5());
    builder.p1();
    return realmObject;
  }

  @SuppressWarnings("cast")
  @Override
  public void realm$injectObjectContext() {
    // A second call returns early and keeps the context set by the first call.
    if (this.proxyState != null) {
      return;
    }
    // Every value comes from the context object that BaseRealm.y.get() returns. Its c() must yield
    // an a_2, or the cast throws.
    final BaseRealm.d context = BaseRealm.y.get();
    this.columnInfo = (a_2) context.c();
    this.proxyState = new ProxyState<LocalizedText>((LocalizedText)this);
    proxyState.m(context.e());
    proxyState.n(context.f());
    proxyState.j(context.b());
    proxyState.l(context.d());
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  @SuppressWarnings("cast")
  @Override
  public String F8() {
    proxyState.e().q();
    return (java.lang.String) proxyState.f().getString(columnInfo.h);
  }

  /**
   * Sets iconUrl, and null throws IllegalArgumentException in both branches. When proxyState.g()
   * is true, the write goes through the Table using the row's object key, and it is skipped unless
   * proxyState.c() is true. Otherwise the realm's q() runs first and the value is set on the Row.
   * The other setters branch the same way.
   */
  @Override
  public void k5(String value) {
    if (proxyState.g()) {
      if (!proxyState.c()) {
        return;
      }
      Row row = proxyState.f();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'iconUrl' to null.");
      }
      row.getTable().O(columnInfo.h, row.getObjectKey(), value, true);
    } else {
      proxyState.e().q();
      if (value == null) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'iconUrl' to null.");
      }
      proxyState.f().setString(columnInfo.h, value);
    }
  }

  @Override
  public String z5() {
    proxyState.e().q();
    return proxyState.f().getString(columnInfo.i);
  }

  @SuppressWarnings("cast")
  @Override
  public void pc(String value) {
    if (proxyState.g()) {
      if (!proxyState.c()) {
        return;
      }
      Row row = proxyState.f();
      if (value == null) {
        row.getTable().N(columnInfo.i, row.getObjectKey(), true);
      } else {
        row.getTable().O(columnInfo.i, row.getObjectKey(), value, true);
      }
    } else {
      proxyState.e().q();
      if (value == null) {
        proxyState.f().setNull(columnInfo.i);
      } else {
        proxyState.f().setString(columnInfo.i, value);
      }
    }
  }

  @Override
  public String V5() {
    proxyState.e().q();
    return proxyState.f().getString(columnInfo.j);
  }

  @SuppressWarnings("cast")
  @Override
  public void W2(String value) {
    if (proxyState.g()) {
      if (!proxyState.c()) {
        return;
      }
      Row row = proxyState.f();
      if (value == null) {
        row.getTable().N(columnInfo.j, row.getObjectKey(), true);
      } else {
        row.getTable().O(columnInfo.j, row.getObjectKey(), value, true);
      }
    } else {
      proxyState.e().q();
      if (value == null) {
        proxyState.f().setNull(columnInfo.j);
      } else {
        proxyState.f().setString(columnInfo.j, value);
      }
    }
  }

  @SuppressWarnings("cast")
  @Override
  public String a() {
    proxyState.e().q();
    return (java.lang.String) proxyState.f().getString(columnInfo.e);
  }

  @Override
  public void f(String value) {
    if (proxyState.g()) {
      return;
    }
    proxyState.e().q();
    throw new io.realm.exceptions.RealmException("Primary key field 'realmId' cannot be changed after object was created.");
  }

  @Override
  public boolean b() {
    proxyState.e().q();
    return proxyState.f().getBoolean(columnInfo.g);
  }

  @Override
  public void e(boolean value) {
    if (proxyState.g()) {
      if (!proxyState.c()) {
        return;
      }
      Row row = proxyState.f();
      row.getTable().H(columnInfo.g, row.getObjectKey(), value, true);
    } else {
      proxyState.e().q();
      proxyState.f().setBoolean(columnInfo.g, value);
    }
  }

  @Override
  public int c() {
    proxyState.e().q();
    return (int) proxyState.f().getLong(columnInfo.f);
  }

  @Override
  public void d(int value) {
    if (proxyState.g()) {
      if (!proxyState.c()) {
        return;
      }
      Row row = proxyState.f();
      row.getTable().M(columnInfo.f, row.getObjectKey(), value, true);
    } else {
      proxyState.e().q();
      proxyState.f().setLong(columnInfo.f, (long) value);
    }
  }

  @SuppressWarnings("cast")
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    OsObjectSchemaInfo.b_2 builder = new OsObjectSchemaInfo.b_2("", "Poi", false, 6, 0);
    builder.c("", "realmId", RealmFieldType.STRING, true, false, true);
    builder.c("", "dataSources", RealmFieldType.INTEGER, false, false, true);
    builder.c("", "confirmed", RealmFieldType.BOOLEAN, false, false, true);
    builder.c("", "iconUrl", RealmFieldType.STRING, false, false, true);
    builder.c("", "sub1", RealmFieldType.STRING, false, false, false);
    builder.c("", "sub2", RealmFieldType.STRING, false, false, false);
    return builder.e();
  }

  @SuppressWarnings("cast")
  @Override
  public boolean equals(Object other) {
    // So that object.equals(object) behaves as expected.
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    k5_2 otherObj = (k5_2) other;
    BaseRealm currentRealm = proxyState.e();
    BaseRealm otherRealm = otherObj.proxyState.e();
    String path1 = currentRealm.getPath();
    String path2 = otherRealm.getPath();
    // Null-safe comparison: two null paths count as equal.
    if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
    if (currentRealm.J0() != otherRealm.J0()) {
      return false;
    }
    if (!currentRealm.s.getVersionID().equals(otherRealm.s.getVersionID())) {
      return false;
    }
    String tableName = proxyState.f().getTable().r();
    String otherTableName = otherObj.proxyState.f().getTable().r();
    if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;
    return proxyState.f().getObjectKey() == otherObj.proxyState.f().getObjectKey();
  }

  @Override
  public int hashCode() {
    String path = proxyState.e().getPath();
    String tableName = proxyState.f().getTable().r();
    long rowIndex = proxyState.f().getObjectKey();
    int result = 17;
    result = 31 * result + ((path != null) ? path.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit key into an int. Key 5 gives 5. Key 4294967297 (0x100000001) gives
    // 0x100000000, which narrows to 0.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  /**
   * Writes object through native table calls without creating a proxy, and returns its row key. An
   * object already managed at the same path returns its existing key and writes nothing. cache
   * receives the key before any field is written.
   */
  public static long insert(Realm realm, LocalizedText object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
      RealmObjectProxy objProxy = (RealmObjectProxy) object;
      if (objProxy.realmGet$proxyState().e() != null) {
        BaseRealm otherRealm = objProxy.realmGet$proxyState().e();
        if (otherRealm.getPath().equals(realm.getPath())) {
          return objProxy.realmGet$proxyState().f().getObjectKey();
        }
      }
    }
    Table table = realm.q1(LocalizedText.class);
    long tableNativePtr = table.getNativePtr();
    a_2 columnInfo = (a_2) realm.E0().i(LocalizedText.class);
    long pkColumnIndex = columnInfo.e;
    String primaryKeyValue = object.a();
    long rowIndex = -1L;
    // A null realmId skips the lookup, so createRowWithPrimaryKey is called with null.
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    } else {
      Table.Q(primaryKeyValue);
    }
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.c(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.g, rowIndex, object.b(), false);
    // Null strings are skipped, so the cells of an existing row keep their values. insertOrUpdate
    // writes null instead.
    String realmGet$name = object.F8();
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$name, false);
    }
    String realmGet$subtitle = object.z5();
    if (realmGet$subtitle != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$subtitle, false);
    }
    String realmGet$summary = object.V5();
    if (realmGet$summary != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$summary, false);
    }
    return rowIndex;
  }

  /**
   * Works like insert, but reuses a row with the same realmId without calling Table.Q. It writes
   * null for null strings, so every column ends up matching object.
   */
  public static long insertOrUpdate(Realm realm, LocalizedText object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
      RealmObjectProxy objProxy = (RealmObjectProxy) object;
      if (objProxy.realmGet$proxyState().e() != null) {
        BaseRealm otherRealm = objProxy.realmGet$proxyState().e();
        if (otherRealm.getPath().equals(realm.getPath())) {
          return objProxy.realmGet$proxyState().f().getObjectKey();
        }
      }
    }
    Table table = realm.q1(LocalizedText.class);
    long tableNativePtr = table.getNativePtr();
    a_2 columnInfo = (a_2) realm.E0().i(LocalizedText.class);
    long pkColumnIndex = columnInfo.e;
    String primaryKeyValue = object.a();
    long rowIndex = -1L;
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
    }
    if (rowIndex == -1L) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
    }
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.c(), false);
    Table.nativeSetBoolean(tableNativePtr, columnInfo.g, rowIndex, object.b(), false);
    String realmGet$name = object.F8();
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$name, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
    }
    String realmGet$subtitle = object.z5();
    if (realmGet$subtitle != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$subtitle, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
    }
    String realmGet$summary = object.V5();
    if (realmGet$summary != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$summary, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Batch form of insert. Table and column info are looked up once. Objects already in cache are
   * skipped, managed objects at the same path are recorded under their existing key, and the rest
   * are written as insert writes them.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> object_it, Map<RealmModel, Long> cache) {
    Table table = realm.q1(LocalizedText.class);
    long tableNativePtr = table.getNativePtr();
    a_2 columnInfo = (a_2) realm.E0().i(LocalizedText.class);
    long pkColumnIndex = columnInfo.e;
    LocalizedText object;
    while (object_it.hasNext()) {
      object = (LocalizedText) object_it.next();
      // Skipping cached objects means an object that appears twice in object_it, or was written
      // earlier with the same cache, is written once.
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
        RealmObjectProxy objProxy = (RealmObjectProxy) object;
        if (objProxy.realmGet$proxyState().e() != null) {
          BaseRealm otherRealm = objProxy.realmGet$proxyState().e();
          if (otherRealm.getPath().equals(realm.getPath())) {
            cache.put(object, objProxy.realmGet$proxyState().f().getObjectKey());
            continue;
          }
        }
      }
      String primaryKeyValue = object.a();
      long rowIndex = -1L;
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
      } else {
        Table.Q(primaryKeyValue);
      }
      cache.put(object, rowIndex);
      Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.c(), false);
      Table.nativeSetBoolean(tableNativePtr, columnInfo.g, rowIndex, object.b(), false);
      String realmGet$name = object.F8();
      if (realmGet$name != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$name, false);
      }
      String realmGet$subtitle = object.z5();
      if (realmGet$subtitle != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$subtitle, false);
      }
      String realmGet$summary = object.V5();
      if (realmGet$summary != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$summary, false);
      }
    }
  }

  /**
   * Batch form of insertOrUpdate, with the same skip rules as the batch insert.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> object_it, Map<RealmModel, Long> cache) {
    Table table = realm.q1(LocalizedText.class);
    long tableNativePtr = table.getNativePtr();
    a_2 columnInfo = (a_2) realm.E0().i(LocalizedText.class);
    long pkColumnIndex = columnInfo.e;
    LocalizedText object;
    while (object_it.hasNext()) {
      object = (LocalizedText) object_it.next();
      if(cache.containsKey(object)) {
        continue;
      }
      if (object instanceof RealmObjectProxy && !RealmObject.Tc(object)) {
        RealmObjectProxy objProxy = (RealmObjectProxy) object;
        if (objProxy.realmGet$proxyState().e() != null) {
          BaseRealm otherRealm = objProxy.realmGet$proxyState().e();
          if (otherRealm.getPath().equals(realm.getPath())) {
            cache.put(object, objProxy.realmGet$proxyState().f().getObjectKey());
            continue;
          }
        }
      }
      String primaryKeyValue = object.a();
      long rowIndex = -1L;
      if (primaryKeyValue != null) {
        rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
      }
      if (rowIndex == -1L) {
        rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
      }
      cache.put(object, rowIndex);
      Table.nativeSetLong(tableNativePtr, columnInfo.f, rowIndex, object.c(), false);
      Table.nativeSetBoolean(tableNativePtr, columnInfo.g, rowIndex, object.b(), false);
      String realmGet$name = object.F8();
      if (realmGet$name != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.h, rowIndex, realmGet$name, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.h, rowIndex, false);
      }
      String realmGet$subtitle = object.z5();
      if (realmGet$subtitle != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.i, rowIndex, realmGet$subtitle, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.i, rowIndex, false);
      }
      String realmGet$summary = object.V5();
      if (realmGet$summary != null) {
        Table.nativeSetString(tableNativePtr, columnInfo.j, rowIndex, realmGet$summary, false);
      } else {
        Table.nativeSetNull(tableNativePtr, columnInfo.j, rowIndex, false);
      }
    }
  }

  /**
   * Creates a proxy for row, using the column info that realm.E0().i returns for LocalizedText.
   * The proxy is created between context.g and context.a.
   */
  static k5_2 id(BaseRealm realm, Row row) {
    BaseRealm.d context = BaseRealm.y.get();
    context.g(realm, row, realm.E0().i(LocalizedText.class), false, Collections.<String> emptyList());
    k5_2 obj = new k5_2();
    context.a();
    return obj;
  }
}
