package io.realm;

import app.catalog.SubCategory;
import app.content3.MatchRecord;
import app.content3.Person;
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
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Extends MatchRecord, so a managed row can be handed out wherever that type is expected; the
 * accessors below override MatchRecord's, so reads and writes go to the row instead of to Java
 * fields.
 */
public class q4_2 extends MatchRecord
    implements RealmObjectProxy, r4 {

    /**
     * Holds the column keys of the "SeriesOfTopicsUser" table, looked up once per schema, so each
     * accessor can address its column by a numeric key instead of resolving the property name on
     * every call.
     */
    static final class a_2 extends ColumnInfo {
        long e;
        long f;
        long g;
        long h;
        long i;
        long j;
        long k;
        long l;
        long m;
        long n;
        long o;
        long p;
        long q;
        long r;
        long s;
        long t;
        long u;
        long v;
        long w;
        long x;
        long y;
        long z;
        long A;
        long B;
        long C;
        long D;
        long E;
        long F;
        long G;
        long H;
        long I;
        long J;
        long K;

        /**
         * Resolves each property name to its column key in the given schema; the keys belong to
         * that schema, so an a_2 built from one schema cannot be used to address another.
         */
        a_2(OsSchemaInfo schemaInfo) {
            // 33 is the number of addColumnDetails calls that follow (22 fields e through z plus
            // 11 fields A through K), and it matches the persisted property count declared in md.
            super(33);
            // The table is looked up by the same internal name that md registers, so the two must
            // be kept in step if the name changes.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SeriesOfTopicsUser");
            this.e = addColumnDetails("realmId", "realmId", objectSchemaInfo);
            this.f = addColumnDetails("dataSources", "dataSources", objectSchemaInfo);
            this.g = addColumnDetails("confirmed", "confirmed", objectSchemaInfo);
            this.h = addColumnDetails("firstName", "firstName", objectSchemaInfo);
            this.i = addColumnDetails("lastName", "lastName", objectSchemaInfo);
            this.j = addColumnDetails("displayName", "displayName", objectSchemaInfo);
            this.k = addColumnDetails("orderKey", "orderKey", objectSchemaInfo);
            this.l = addColumnDetails("company", "company", objectSchemaInfo);
            this.m = addColumnDetails("phone", "phone", objectSchemaInfo);
            this.n = addColumnDetails("mail", "mail", objectSchemaInfo);
            this.o = addColumnDetails("infoText", "infoText", objectSchemaInfo);
            this.p = addColumnDetails("position", "position", objectSchemaInfo);
            this.q = addColumnDetails("areaOfResponsibility", "areaOfResponsibility", objectSchemaInfo);
            this.r = addColumnDetails("pictureUrl", "pictureUrl", objectSchemaInfo);
            this.s = addColumnDetails("backgroundPictureUrl", "backgroundPictureUrl", objectSchemaInfo);
            this.t = addColumnDetails("connectionStatusName", "connectionStatusName", objectSchemaInfo);
            this.u = addColumnDetails("connectionCreated", "connectionCreated", objectSchemaInfo);
            this.v = addColumnDetails("facebook", "facebook", objectSchemaInfo);
            this.w = addColumnDetails("twitter", "twitter", objectSchemaInfo);
            this.x = addColumnDetails("instagram", "instagram", objectSchemaInfo);
            this.y = addColumnDetails("xing", "xing", objectSchemaInfo);
            this.z = addColumnDetails("linkedin", "linkedin", objectSchemaInfo);
            this.A = addColumnDetails("youtube", "youtube", objectSchemaInfo);
            this.B = addColumnDetails("pinterest", "pinterest", objectSchemaInfo);
            this.C = addColumnDetails("tiktok", "tiktok", objectSchemaInfo);
            this.D = addColumnDetails("requestMessage", "requestMessage", objectSchemaInfo);
            this.E = addColumnDetails("lowerCaseSearchString", "lowerCaseSearchString", objectSchemaInfo);
            this.F = addColumnDetails("userProfileCategoryBindings", "userProfileCategoryBindings", objectSchemaInfo);
            this.G = addColumnDetails("matchCategoryBindings", "matchCategoryBindings", objectSchemaInfo);
            this.H = addColumnDetails("connectedProfiles", "connectedProfiles", objectSchemaInfo);
            this.I = addColumnDetails("person", "person", objectSchemaInfo);
            this.J = addColumnDetails("countryCode", "countryCode", objectSchemaInfo);
            this.K = addColumnDetails("languages", "languages", objectSchemaInfo);
        }

        /**
         * Overwrites every column key of dst with the matching key from src, so an existing a_2
         * can be refreshed in place; both arguments must really be a_2, or the casts below throw
         * ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final a_2 src1 = (a_2) src;
            final a_2 dst1 = (a_2) dst;
            dst1.e = src1.e;
            dst1.f = src1.f;
            dst1.g = src1.g;
            dst1.h = src1.h;
            dst1.i = src1.i;
            dst1.j = src1.j;
            dst1.k = src1.k;
            dst1.l = src1.l;
            dst1.m = src1.m;
            dst1.n = src1.n;
            dst1.o = src1.o;
            dst1.p = src1.p;
            dst1.q = src1.q;
            dst1.r = src1.r;
            dst1.s = src1.s;
            dst1.t = src1.t;
            dst1.u = src1.u;
            dst1.v = src1.v;
            dst1.w = src1.w;
            dst1.x = src1.x;
            dst1.y = src1.y;
            dst1.z = src1.z;
            dst1.A = src1.A;
            dst1.B = src1.B;
            dst1.C = src1.C;
            dst1.D = src1.D;
            dst1.E = src1.E;
            dst1.F = src1.F;
            dst1.G = src1.G;
            dst1.H = src1.H;
            dst1.I = src1.I;
            dst1.J = src1.J;
            dst1.K = src1.K;
        }
    }

    /**
     * Column keys for this proxy's table, taken from the object context in
     * realm$injectObjectContext; every accessor reads its column key from here.
     */
    private a_2 X;
    /**
     * Carries the realm, row, default-value flag and excluded field names for this proxy; it stays
     * null until realm$injectObjectContext runs, and that method uses the null test to detect a
     * repeated call.
     */
    private ProxyState<MatchRecord> Y;
    /**
     * Wrapper for userProfileCategoryBindings, created by v3 on its first call and returned
     * unchanged afterwards.
     */
    private RealmList<SubCategory> Z;
    /**
     * Wrapper for matchCategoryBindings, created lazily by Na and kept for later calls.
     */
    private RealmList<SubCategory> a0;
    /**
     * Wrapper for connectedProfiles, created lazily by Aa; its items are rows of this same table.
     */
    private RealmList<MatchRecord> b0;
    /**
     * Wrapper for the languages string list, created lazily by K2 and reused afterwards.
     */
    private RealmList<String> c0;

    /**
     * Ends the construction phase, so from here on the setters take the checked write path instead
     * of the default-value path or the silent skip.
     */
    q4_2()
    {
        this.Y.setConstructionFinished();
    }

    /**
     * Builds the proxy state from the thread-local object context; the early return makes any
     * second call a no-op, so the row is never swapped once set.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.Y != null) {
            return;
        }

        // The context is filled by sd and jd just before they construct a q4_2 and cleared right
        // after, so this method reads it within that window.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast throws ClassCastException if the context holds column info of another type; sd
        // and jd both pass the MatchRecord column info.
        this.X = (a_2) context.getColumnInfo();

        // Each proxy gets its own ProxyState, which ties the state to this object and not to the
        // shared context.
        this.Y = new ProxyState<MatchRecord>(this);
        this.Y.setRealm$realm(context.getRealm());
        this.Y.setRow$realm(context.getRow());
        // This flag decides, during construction, whether setters write their value with the
        // default flag or ignore it.
        this.Y.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Field names listed here are skipped by the list and link setters during construction;
        // the scalar setters do not consult this list.
        this.Y.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads realmId, the primary-key column (e); checkIfValid runs first, so a realm that can no
     * longer be used fails before the row is touched.
     */
    @Override
    public String a() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.e);
    }

    /**
     * Changing realmId is refused once the object exists: during construction the call is dropped,
     * and after that it throws RealmException, because the row's identity rests on this key.
     */
    @Override
    public void f(String value) {
        if (this.Y.isUnderConstruction()) {
            // Ignored while the object is being constructed.
            return;
        }
        // Validity is checked first, so a closed realm reports that problem rather than the
        // primary-key error.
        this.Y.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'realmId' cannot be changed after object was created.");
    }

    /**
     * Reads dataSources (column f), a required integer column, so there is no null case.
     */
    @Override
    public int c() {
        this.Y.getRealm$realm().checkIfValid();
        // The stored long is narrowed to int, keeping only its low 32 bits; for example a stored
        // 4294967297 comes back as 1.
        return (int) this.Y.getRow$realm().getLong(this.X.f);
    }

    /**
     * Writes dataSources. During construction the value goes straight to the table with the
     * default flag, or is dropped if defaults are not accepted; after construction it goes through
     * the row after a validity check.
     */
    @Override
    public void d(int value) {
        if (this.Y.isUnderConstruction()) {
            // When default values are refused, construction-time writes are discarded without
            // touching the row.
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the write goes through the Table with the row's object key, not
            // through Row.setLong.
            final Row row = this.Y.getRow$realm();
            // The final true is the table's isDefault argument, which marks this as an initial
            // value set while the object is being built.
            row.getTable().setLong(this.X.f, row.getObjectKey(), value, true);
            return;
        }
        // After construction every write first checks that the realm is valid, as the getters do.
        this.Y.getRealm$realm().checkIfValid();
        this.Y.getRow$realm().setLong(this.X.f, value);
    }

    /**
     * Reads confirmed (column g); md declares it required, so the result is always a plain boolean
     * and never null.
     */
    @Override
    public boolean b() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getBoolean(this.X.g);
    }

    /**
     * Writes confirmed along the same two paths as d: a default-flagged table write during
     * construction, a checked row write afterwards.
     */
    @Override
    public void e(boolean value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            row.getTable().setBoolean(this.X.g, row.getObjectKey(), value, true);
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        this.Y.getRow$realm().setBoolean(this.X.g, value);
    }

    /**
     * Reads firstName from column h; the column is optional, so null comes back when it holds no
     * value.
     */
    @Override
    public String n0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.h);
    }

    /**
     * Writes firstName. Both branches send null to setNull rather than to setString, so clearing
     * the field works during construction as well as afterwards.
     */
    @Override
    public void y0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            // A null first name during construction is stored as a default-flagged null, not
            // skipped.
            if (value == null) {
                row.getTable().setNull(this.X.h, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.h, row.getObjectKey(), value, true);
            }
            return;
        }
        // From here on the object is fully built; a null value clears the column and returns
        // before setString.
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.h);
            return;
        }
        this.Y.getRow$realm().setString(this.X.h, value);
    }

    /**
     * Reads lastName from column i, returning null when it is unset; toString prints the text null
     * in that case.
     */
    @Override
    public String B0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.i);
    }

    /**
     * Writes lastName with the null handling of y0; during construction nothing is written unless
     * default values are accepted.
     */
    @Override
    public void s0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.i, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.i, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.i);
            return;
        }
        this.Y.getRow$realm().setString(this.X.i, value);
    }

    /**
     * Reads displayName (column j), an optional string that may be null.
     */
    @Override
    public String b0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.j);
    }

    /**
     * Writes displayName; null clears column j in both branches, and during construction the write
     * carries the default flag.
     */
    @Override
    public void c0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.j, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.j, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.j);
            return;
        }
        this.Y.getRow$realm().setString(this.X.j, value);
    }

    /**
     * Reads orderKey (column k); the column is optional, so callers must allow for null.
     */
    @Override
    public String i() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.k);
    }

    /**
     * Writes orderKey, following the same construction and null rules as the other optional string
     * setters.
     */
    @Override
    public void k(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.k, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.k, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.k);
            return;
        }
        this.Y.getRow$realm().setString(this.X.k, value);
    }

    /**
     * Reads company from column l, null when unset.
     */
    @Override
    public String l0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.l);
    }

    /**
     * Writes company; a construction-time call with defaults refused is ignored, and later calls
     * validate the realm first.
     */
    @Override
    public void A0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.l, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.l, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.l);
            return;
        }
        this.Y.getRow$realm().setString(this.X.l, value);
    }

    /**
     * Reads phone from column m; the value is returned as stored, with no formatting applied.
     */
    @Override
    public String o0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.m);
    }

    /**
     * Writes phone to column m, sending null to setNull so the column ends up empty rather than
     * holding a string.
     */
    @Override
    public void k0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.m, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.m, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.m);
            return;
        }
        this.Y.getRow$realm().setString(this.X.m, value);
    }

    /**
     * Reads mail from column n, an optional string.
     */
    @Override
    public String D1() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.n);
    }

    /**
     * Writes mail to column n; after construction the realm is checked before the row is changed.
     */
    @Override
    public void l1(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.n, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.n, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.n);
            return;
        }
        this.Y.getRow$realm().setString(this.X.n, value);
    }

    /**
     * Reads infoText from column o; null when nothing is stored.
     */
    @Override
    public String Z() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.o);
    }

    /**
     * Writes infoText to column o, with the default flag during construction and a checked row
     * write afterwards.
     */
    @Override
    public void T(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.o, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.o, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.o);
            return;
        }
        this.Y.getRow$realm().setString(this.X.o, value);
    }

    /**
     * Reads position from column p, an optional string column.
     */
    @Override
    public String V() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.p);
    }

    /**
     * Writes position; null clears column p on both write paths.
     */
    @Override
    public void c2(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.p, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.p, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.p);
            return;
        }
        this.Y.getRow$realm().setString(this.X.p, value);
    }

    /**
     * Reads areaOfResponsibility from column q; it may be null.
     */
    @Override
    public String p8() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.q);
    }

    /**
     * Writes areaOfResponsibility to column q, skipping construction-time writes when default
     * values are refused.
     */
    @Override
    public void J9(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.q, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.q, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.q);
            return;
        }
        this.Y.getRow$realm().setString(this.X.q, value);
    }

    /**
     * Returns the languages list, creating the wrapper once and caching it in c0, so repeated
     * calls share one RealmList that reads the row's string list live.
     */
    @Override
    public RealmList<String> K2() {
        this.Y.getRealm$realm().checkIfValid();
        // A cached wrapper is returned after the validity check, so even the cached path fails on
        // a closed realm.
        RealmList<String> languagesBackLinkList = this.c0;
        if (languagesBackLinkList != null) {
            return languagesBackLinkList;
        }

        Class<String> backlinkClass = String.class;
        // STRING_LIST is the value-list type that md declares for languages, so the column and the
        // requested type agree.
        OsList osList = this.Y.getRow$realm().getValueList(this.X.K, RealmFieldType.STRING_LIST);
        languagesBackLinkList = new RealmList<String>(backlinkClass, osList, this.Y.getRealm$realm());

        // Caching means later changes made through this wrapper and reads through another call to
        // K2 refer to the same object.
        this.c0 = languagesBackLinkList;
        return languagesBackLinkList;
    }

    /**
     * Replaces the whole languages list with the given items. During construction it returns early
     * if defaults are refused or languages is excluded; otherwise it falls through to the same
     * replace-all write used after construction.
     */
    @Override
    public void u3(RealmList<String> value) {
        // Unlike the scalar setters, construction has no separate write path here; passing these
        // checks leads on to the ordinary write below.
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()
                    || this.Y.getExcludeFields$realm().contains("languages")) {
                return;
            }
        }
        this.Y.getRealm$realm().checkIfValid();
        // The stored list is fetched fresh from the row rather than taken from the wrapper cached
        // in c0.
        OsList osList = this.Y.getRow$realm().getValueList(this.X.K, RealmFieldType.STRING_LIST);
        // The stored list is emptied first, so the result holds exactly the new items in their
        // order; for example stored [a, b] and new [c] leave [c].
        osList.removeAll();
        // A null value leaves the list empty rather than unchanged.
        if (value == null) {
            return;
        }
        // Null items are kept as null entries with addNull, which the optional-items flag in md
        // allows.
        for (String item : value) {
            if (item == null) {
                osList.addNull();
            } else {
                osList.addString(item);
            }
        }
    }

    /**
     * Reads pictureUrl from column r; the stored text is returned as is, or null.
     */
    @Override
    public String h0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.r);
    }

    /**
     * Writes pictureUrl to column r, with null clearing the column on both write paths.
     */
    @Override
    public void f0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.r, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.r, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.r);
            return;
        }
        this.Y.getRow$realm().setString(this.X.r, value);
    }

    /**
     * Reads backgroundPictureUrl from column s, possibly null.
     */
    @Override
    public String v() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.s);
    }

    /**
     * Writes backgroundPictureUrl to column s; construction-time writes carry the default flag.
     */
    @Override
    public void t(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.s, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.s, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.s);
            return;
        }
        this.Y.getRow$realm().setString(this.X.s, value);
    }

    /**
     * Reads connectionStatusName from column t, an optional string.
     */
    @Override
    public String m1() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.t);
    }

    /**
     * Writes connectionStatusName to column t, dropping the call during construction when default
     * values are refused.
     */
    @Override
    public void S1(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.t, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.t, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.t);
            return;
        }
        this.Y.getRow$realm().setString(this.X.t, value);
    }

    /**
     * Reads connectionCreated from column u; the explicit null test comes first so an unset date
     * returns null rather than reaching getDate.
     */
    @Override
    public Date T9() {
        this.Y.getRealm$realm().checkIfValid();
        if (this.Y.getRow$realm().isNull(this.X.u)) {
            return null;
        }
        return this.Y.getRow$realm().getDate(this.X.u);
    }

    /**
     * Writes connectionCreated; a null Date clears column u, otherwise setDate stores it, with the
     * default flag during construction.
     */
    @Override
    public void Oc(Date value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.u, row.getObjectKey(), true);
            } else {
                // The date goes through the table with isDefault true while the object is still
                // being built.
                row.getTable().setDate(this.X.u, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.u);
            return;
        }
        this.Y.getRow$realm().setDate(this.X.u, value);
    }

    /**
     * Reads facebook from column v, null when unset.
     */
    @Override
    public String N0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.v);
    }

    /**
     * Writes facebook to column v, applying the usual null-to-setNull rule.
     */
    @Override
    public void R0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.v, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.v, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.v);
            return;
        }
        this.Y.getRow$realm().setString(this.X.v, value);
    }

    /**
     * Reads twitter from column w; it may be null.
     */
    @Override
    public String Y1() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.w);
    }

    /**
     * Writes twitter to column w; after construction the realm's validity is checked before
     * writing.
     */
    @Override
    public void N1(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.w, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.w, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.w);
            return;
        }
        this.Y.getRow$realm().setString(this.X.w, value);
    }

    /**
     * Reads instagram from column x, an optional string.
     */
    @Override
    public String t2() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.x);
    }

    /**
     * Writes instagram to column x, with the default flag during construction.
     */
    @Override
    public void v1(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.x, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.x, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.x);
            return;
        }
        this.Y.getRow$realm().setString(this.X.x, value);
    }

    /**
     * Reads xing from column y; null when nothing is stored.
     */
    @Override
    public String v2() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.y);
    }

    /**
     * Writes xing to column y, clearing it when the value is null.
     */
    @Override
    public void k1(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.y, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.y, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.y);
            return;
        }
        this.Y.getRow$realm().setString(this.X.y, value);
    }

    /**
     * Reads linkedin from column z, possibly null.
     */
    @Override
    public String o2() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.z);
    }

    /**
     * Writes linkedin to column z; a construction-time call is ignored when defaults are refused.
     */
    @Override
    public void M0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.z, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.z, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.z);
            return;
        }
        this.Y.getRow$realm().setString(this.X.z, value);
    }

    /**
     * Reads youtube from column A, an optional string.
     */
    @Override
    public String P0() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.A);
    }

    /**
     * Writes youtube to column A along the two write paths shared by the string setters.
     */
    @Override
    public void R1(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.A, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.A, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.A);
            return;
        }
        this.Y.getRow$realm().setString(this.X.A, value);
    }

    /**
     * Reads pinterest from column B; null when unset.
     */
    @Override
    public String e1() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.B);
    }

    /**
     * Writes pinterest to column B, sending null to setNull.
     */
    @Override
    public void E2(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.B, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.B, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.B);
            return;
        }
        this.Y.getRow$realm().setString(this.X.B, value);
    }

    /**
     * Reads tiktok from column C, possibly null.
     */
    @Override
    public String u2() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.C);
    }

    /**
     * Writes tiktok to column C, with a checked row write after construction.
     */
    @Override
    public void Z1(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.C, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.C, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.C);
            return;
        }
        this.Y.getRow$realm().setString(this.X.C, value);
    }

    /**
     * Reads requestMessage from column D, an optional string.
     */
    @Override
    public String F1() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.D);
    }

    /**
     * Writes requestMessage to column D; during construction the value is written only if defaults
     * are accepted.
     */
    @Override
    public void W0(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.D, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.D, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.D);
            return;
        }
        this.Y.getRow$realm().setString(this.X.D, value);
    }

    /**
     * Reads lowerCaseSearchString from column E as stored; nothing here lowercases it.
     */
    @Override
    public String l() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.E);
    }

    /**
     * Writes lowerCaseSearchString to column E exactly as given; the caller is responsible for its
     * content.
     */
    @Override
    public void m(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.E, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.E, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.E);
            return;
        }
        this.Y.getRow$realm().setString(this.X.E, value);
    }

    /**
     * Returns the userProfileCategoryBindings link list, building the wrapper once over the row's
     * model list and caching it in Z.
     */
    @Override
    public RealmList<SubCategory> v3() {
        this.Y.getRealm$realm().checkIfValid();
        // Later calls return the same wrapper, so it reflects the row's current links rather than
        // a snapshot.
        RealmList<SubCategory> userProfileCategoryBindingsBackLinkList = this.Z;
        if (userProfileCategoryBindingsBackLinkList != null) {
            return userProfileCategoryBindingsBackLinkList;
        }

        Class<SubCategory> backlinkClass = SubCategory.class;
        // getModelList gives the list of links stored in column F.
        OsList osList = this.Y.getRow$realm().getModelList(this.X.F);
        userProfileCategoryBindingsBackLinkList = new RealmList<SubCategory>(backlinkClass, osList, this.Y.getRealm$realm());

        this.Z = userProfileCategoryBindingsBackLinkList;
        return userProfileCategoryBindingsBackLinkList;
    }

    /**
     * Replaces userProfileCategoryBindings. During construction it first applies
     * acceptDefaultValue and the excluded fields, then turns an unmanaged input into a list of
     * managed objects, because only managed objects have row keys that can be stored.
     */
    @Override
    public void z8(RealmList<SubCategory> value) {
        // Returning here leaves the construction-time list as the row already has it.
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()
                    || this.Y.getExcludeFields$realm().contains("userProfileCategoryBindings")) {
                return;
            }
            // A managed input list already refers to rows, so only an unmanaged one is rebuilt
            // item by item.
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) this.Y.getRealm$realm();
                RealmList<SubCategory> userProfileCategoryBindingsOriginalList = value;

                // The caller's list is not modified; a new list receives the managed equivalents.
                value = new RealmList<SubCategory>();
                for (SubCategory userProfileCategoryBindingsItem : userProfileCategoryBindingsOriginalList) {
                    // Null items and items that are already managed are kept as they are.
                    if (userProfileCategoryBindingsItem == null || RealmObject.isManaged(userProfileCategoryBindingsItem)) {
                        value.add(userProfileCategoryBindingsItem);
                    } else {
                        // copyToRealm stores the unmanaged item as a new managed object, and that
                        // managed object is what gets linked.
                        value.add(realm.copyToRealm(userProfileCategoryBindingsItem));
                    }
                }
            }
        }

        // Construction and normal calls share the write below; only the preparation above differs.
        this.Y.getRealm$realm().checkIfValid();
        OsList osList = this.Y.getRow$realm().getModelList(this.X.F);
        // objects is 0 for a null value, so neither loop below runs in that case.
        int objects = (value != null) ? value.size() : 0;
        // When the new list has as many entries as the stored one, entries are overwritten in
        // place; for example stored 3 and new 3 gives three setRow calls and no removal. Any other
        // size, or a null value, clears the list and appends.
        if ((value != null) && (value.size() == osList.size())) {
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // checkValidObject rejects an item that is unmanaged or belongs to another realm,
                // so the cast and key read below only see proxies of this realm.
                this.Y.checkValidObject(linkedObject);
                // Only the object key is stored; the link points at the item's existing row.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
            return;
        }
        // This path runs for a size mismatch or a null value, and starts from an empty list.
        osList.removeAll();
        // A null value leaves the list empty rather than unchanged.
        if (value == null) {
            return;
        }
        // Items are appended in order, so the stored order follows the given list.
        for (int i = 0; i < objects; i++) {
            RealmModel linkedObject = value.get(i);
            this.Y.checkValidObject(linkedObject);
            osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    /**
     * Returns the matchCategoryBindings link list from column G, built once and cached in a0.
     */
    @Override
    public RealmList<SubCategory> Na() {
        this.Y.getRealm$realm().checkIfValid();
        RealmList<SubCategory> matchCategoryBindingsBackLinkList = this.a0;
        if (matchCategoryBindingsBackLinkList != null) {
            return matchCategoryBindingsBackLinkList;
        }

        Class<SubCategory> backlinkClass = SubCategory.class;
        OsList osList = this.Y.getRow$realm().getModelList(this.X.G);
        matchCategoryBindingsBackLinkList = new RealmList<SubCategory>(backlinkClass, osList, this.Y.getRealm$realm());

        this.a0 = matchCategoryBindingsBackLinkList;
        return matchCategoryBindingsBackLinkList;
    }

    /**
     * Replaces matchCategoryBindings (column G) with the same steps as z8: construction checks,
     * copying unmanaged items into the realm, then an in-place overwrite when sizes match or a
     * clear-and-append otherwise.
     */
    @Override
    public void Lc(RealmList<SubCategory> value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()
                    || this.Y.getExcludeFields$realm().contains("matchCategoryBindings")) {
                return;
            }
            // As in z8, only an unmanaged input list is rebuilt; managed items and nulls are
            // passed through.
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) this.Y.getRealm$realm();
                RealmList<SubCategory> matchCategoryBindingsOriginalList = value;

                value = new RealmList<SubCategory>();
                for (SubCategory matchCategoryBindingsItem : matchCategoryBindingsOriginalList) {
                    if (matchCategoryBindingsItem == null || RealmObject.isManaged(matchCategoryBindingsItem)) {
                        value.add(matchCategoryBindingsItem);
                    } else {
                        value.add(realm.copyToRealm(matchCategoryBindingsItem));
                    }
                }
            }
        }

        this.Y.getRealm$realm().checkIfValid();
        OsList osList = this.Y.getRow$realm().getModelList(this.X.G);
        int objects = (value != null) ? value.size() : 0;
        // Equal sizes allow setRow in place; for example stored 2 and new 2 gives two setRow
        // calls, while stored 2 and new 4 gives removeAll followed by four addRow calls.
        if ((value != null) && (value.size() == osList.size())) {
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                this.Y.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
            return;
        }
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (int i = 0; i < objects; i++) {
            RealmModel linkedObject = value.get(i);
            this.Y.checkValidObject(linkedObject);
            osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    /**
     * Returns connectedProfiles from column H, built once and cached in b0; its items are rows of
     * this same table.
     */
    @Override
    public RealmList<MatchRecord> Aa() {
        this.Y.getRealm$realm().checkIfValid();
        RealmList<MatchRecord> connectedProfilesBackLinkList = this.b0;
        if (connectedProfilesBackLinkList != null) {
            return connectedProfilesBackLinkList;
        }

        Class<MatchRecord> backlinkClass = MatchRecord.class;
        // The link list points back into the "SeriesOfTopicsUser" table, so its items are proxies
        // like this one.
        OsList osList = this.Y.getRow$realm().getModelList(this.X.H);
        connectedProfilesBackLinkList = new RealmList<MatchRecord>(backlinkClass, osList, this.Y.getRealm$realm());

        this.b0 = connectedProfilesBackLinkList;
        return connectedProfilesBackLinkList;
    }

    /**
     * Replaces connectedProfiles (column H) with the steps used by z8; because items are
     * MatchRecord objects, an unmanaged profile is copied into the realm during construction
     * before its key is linked.
     */
    @Override
    public void Y6(RealmList<MatchRecord> value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()
                    || this.Y.getExcludeFields$realm().contains("connectedProfiles")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) this.Y.getRealm$realm();
                RealmList<MatchRecord> connectedProfilesOriginalList = value;

                value = new RealmList<MatchRecord>();
                // Each unmanaged profile becomes its own managed copy; managed ones, including
                // this object itself, are linked directly.
                for (MatchRecord connectedProfilesItem : connectedProfilesOriginalList) {
                    if (connectedProfilesItem == null || RealmObject.isManaged(connectedProfilesItem)) {
                        value.add(connectedProfilesItem);
                    } else {
                        value.add(realm.copyToRealm(connectedProfilesItem));
                    }
                }
            }
        }

        this.Y.getRealm$realm().checkIfValid();
        OsList osList = this.Y.getRow$realm().getModelList(this.X.H);
        int objects = (value != null) ? value.size() : 0;
        // An in-place overwrite keeps the list length, so a same-size update needs no removals.
        if ((value != null) && (value.size() == osList.size())) {
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                this.Y.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
            return;
        }
        osList.removeAll();
        if (value == null) {
            return;
        }
        for (int i = 0; i < objects; i++) {
            RealmModel linkedObject = value.get(i);
            this.Y.checkValidObject(linkedObject);
            osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    @Override
    public Person y1() {
        this.Y.getRealm$realm().checkIfValid();
        // The empty-link test comes first so that getLink is only read for a set link.
        if (this.Y.getRow$realm().isNullLink(this.X.I)) {
            return null;
        }
        // The arguments ask for a Person proxy over the linked row with acceptDefaultValue false
        // and no excluded fields.
        return this.Y.getRealm$realm().get(Person.class, this.Y.getRow$realm().getLink(this.X.I), false, Collections.<String>emptyList());
    }

    /**
     * Sets or clears the person link. During construction it honours acceptDefaultValue and the
     * excluded fields and copies an unmanaged Person into the realm; afterwards the Person must
     * already be a valid managed object.
     */
    @Override
    public void Y0(Person value) {
        // The cast to Realm comes before the construction test, so the owning realm must be a
        // Realm instance on every call.
        Realm realm = (Realm) this.Y.getRealm$realm();
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()
                    || this.Y.getExcludeFields$realm().contains("person")) {
                return;
            }
            // Only a managed Person has a row key to link, so an unmanaged one is copied first.
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }

            // During construction the link is written through the table with the default flag, or
            // cleared with nullifyLink when value is null.
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.nullifyLink(this.X.I);
            } else {
                // The object is validated before its key is read, as in the list setters.
                this.Y.checkValidObject(value);
                row.getTable().setLink(this.X.I, row.getObjectKey(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey(), true);
            }
            return;
        }

        // After construction no copying takes place; the caller must pass a managed Person or
        // null.
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            // A null Person clears the link without deleting the previously linked Person row.
            this.Y.getRow$realm().nullifyLink(this.X.I);
            return;
        }
        // checkValidObject rejects an unmanaged Person or one from another realm before the cast
        // below.
        this.Y.checkValidObject(value);
        this.Y.getRow$realm().setLink(this.X.I, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
    }

    /**
     * Reads countryCode from column J, an optional string.
     */
    @Override
    public String U7() {
        this.Y.getRealm$realm().checkIfValid();
        return this.Y.getRow$realm().getString(this.X.J);
    }

    /**
     * Writes countryCode to column J, with null cleared through setNull on both write paths.
     */
    @Override
    public void Ra(String value) {
        if (this.Y.isUnderConstruction()) {
            if (!this.Y.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.Y.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.X.J, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.X.J, row.getObjectKey(), value, true);
            }
            return;
        }
        this.Y.getRealm$realm().checkIfValid();
        if (value == null) {
            this.Y.getRow$realm().setNull(this.X.J);
            return;
        }
        this.Y.getRow$realm().setString(this.X.J, value);
    }

    /**
     * Builds a one-line description of every field in schema order; for a deleted or unusable
     * object it prints a fixed text instead.
     */
    @Override
    public String toString() {
        // An invalid object is reported without reading any column from it.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // The prefix uses the table name, not the Java class name.
        StringBuilder stringBuilder = new StringBuilder("SeriesOfTopicsUser = proxy[");
        stringBuilder.append("{realmId:");
        stringBuilder.append(a());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dataSources:");
        stringBuilder.append(c());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{confirmed:");
        stringBuilder.append(b());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{firstName:");
        stringBuilder.append(n0() != null ? n0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastName:");
        stringBuilder.append(B0() != null ? B0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayName:");
        stringBuilder.append(b0() != null ? b0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orderKey:");
        stringBuilder.append(i() != null ? i() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{company:");
        stringBuilder.append(l0() != null ? l0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{phone:");
        stringBuilder.append(o0() != null ? o0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mail:");
        stringBuilder.append(D1() != null ? D1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{infoText:");
        stringBuilder.append(Z() != null ? Z() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{position:");
        stringBuilder.append(V() != null ? V() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{areaOfResponsibility:");
        stringBuilder.append(p8() != null ? p8() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pictureUrl:");
        stringBuilder.append(h0() != null ? h0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{backgroundPictureUrl:");
        stringBuilder.append(v() != null ? v() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{connectionStatusName:");
        stringBuilder.append(m1() != null ? m1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{connectionCreated:");
        // The Date is printed with its own toString; null prints as the text null.
        stringBuilder.append(T9() != null ? T9() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{facebook:");
        stringBuilder.append(N0() != null ? N0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{twitter:");
        stringBuilder.append(Y1() != null ? Y1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{instagram:");
        stringBuilder.append(t2() != null ? t2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{xing:");
        stringBuilder.append(v2() != null ? v2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{linkedin:");
        stringBuilder.append(o2() != null ? o2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{youtube:");
        stringBuilder.append(P0() != null ? P0() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pinterest:");
        stringBuilder.append(e1() != null ? e1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tiktok:");
        stringBuilder.append(u2() != null ? u2() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{requestMessage:");
        stringBuilder.append(F1() != null ? F1() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lowerCaseSearchString:");
        stringBuilder.append(l() != null ? l() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userProfileCategoryBindings:");
        // Link lists are shown by size only; for example three bindings print as
        // RealmList<CategoryBinding>[3], and the items themselves are not read.
        stringBuilder.append("RealmList<CategoryBinding>[").append(v3().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{matchCategoryBindings:");
        stringBuilder.append("RealmList<CategoryBinding>[").append(Na().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{connectedProfiles:");
        // Listing connectedProfiles by size keeps toString from following profiles that link back
        // to this object.
        stringBuilder.append("RealmList<SeriesOfTopicsUser>[").append(Aa().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{person:");
        // The linked Person is shown only as present or absent, never by its fields.
        stringBuilder.append(y1() != null ? "Person" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countryCode:");
        stringBuilder.append(U7() != null ? U7() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{languages:");
        // languages is shown by size; for example two entries print as RealmList<String>[2].
        stringBuilder.append("RealmList<String>[").append(K2().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy state to Realm code and to the copy routines, which read its realm and row
     * to decide whether an object is already stored.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.Y;
    }

    /**
     * Two proxies are equal when they refer to the same row of the same realm file at the same
     * version and frozen state; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test means a q4_2 never equals a plain MatchRecord, even one holding the
        // same data.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        q4_2 other = (q4_2) o;

        // Both proxies must already carry a proxy state, since these reads go through Y.
        BaseRealm realm = this.Y.getRealm$realm();
        BaseRealm otherRealm = other.Y.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Paths are compared null-safely: two null paths count as equal, one null path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) {
            return false;
        }
        // A frozen object and a live object on the same row are kept apart.
        if (realm.isFrozen() != otherRealm.isFrozen()) {
            return false;
        }
        // Objects read at different versions of the same realm are unequal, even for the same row.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        // The table names are compared as well, because row keys are only unique within one table.
        String tableName = this.Y.getRow$realm().getTable().getClassName();
        String otherTableName = other.Y.getRow$realm().getTable().getClassName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }

        // Finally the row keys must match; two separate proxy instances of the same row and
        // version are therefore equal.
        return this.Y.getRow$realm().getObjectKey() == other.Y.getRow$realm().getObjectKey();
    }

    /**
     * Combines realm path, table name and row key; version and frozen state are left out, which
     * keeps equal objects at equal hashes because equals also requires matching path, table and
     * key.
     */
    @Override
    public int hashCode() {
        String realmName = this.Y.getRealm$realm().getPath();
        String tableName = this.Y.getRow$realm().getTable().getClassName();
        long rowIndex = this.Y.getRow$realm().getObjectKey();

        // 17 as the start and 31 as the multiplier give the usual polynomial combination of the
        // three parts.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit key is folded into 32 bits by xoring its halves; for example key 0x100000002
        // gives 0x100000002 ^ 0x1 = 0x100000003, which casts to 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    // Wraps an existing row in a new proxy instance.
    static q4_2 sd(BaseRealm realm, Row row) {
        // Points the thread-local context at this row with the MatchRecord column info, no default
        // values and no excluded fields, then constructs the proxy.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row,
                realm.getSchema().getColumnInfo(MatchRecord.class),
                false, Collections.<String> emptyList());
        // The constructor runs while the context is set, which is when the proxy state can be
        // built from it.
        q4_2 obj = new q4_2();
        // The context is cleared right after construction, so it does not keep referring to this
        // row.
        objectContext.clear();
        return obj;
    }

    /**
     * Builds a new a_2 for the given schema on each call; nothing is cached here.
     */
    public static a_2 kd(OsSchemaInfo osSchemaInfo) {
        return new a_2(osSchemaInfo);
    }

    /**
     * Built once during class initialisation by md and shared by all callers of nd.
     */
    private static final OsObjectSchemaInfo d0 = md();

    /**
     * Returns the shared schema description; every call returns the same instance.
     */
    public static OsObjectSchemaInfo nd() {
        return d0;
    }

    // Describes the columns of the "SeriesOfTopicsUser" table.
    private static OsObjectSchemaInfo md() {
        // Declares the table with 33 persisted and 0 computed properties; the false argument
        // declares it as a non-embedded class.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "SeriesOfTopicsUser", false, 33, 0);
        // realmId is declared as primary key, not indexed, and required.
        builder.addPersistedProperty("", "realmId", RealmFieldType.STRING, true, false, true);
        // dataSources and confirmed are required, so they can hold no nulls; the string and date
        // columns that follow are declared optional.
        builder.addPersistedProperty("", "dataSources", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("", "confirmed", RealmFieldType.BOOLEAN, false, false, true);
        // Optional strings like this one are why every string setter has a null branch and why the
        // copy routines test each value before writing.
        builder.addPersistedProperty("", "firstName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "lastName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "displayName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "orderKey", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "company", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "phone", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "mail", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "infoText", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "position", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "areaOfResponsibility", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "pictureUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "backgroundPictureUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "connectionStatusName", RealmFieldType.STRING, false, false, false);
        // connectionCreated is stored as a date column; the native insert paths write it as
        // getTime milliseconds.
        builder.addPersistedProperty("", "connectionCreated", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("", "facebook", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "twitter", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "instagram", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "xing", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "linkedin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "youtube", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "pinterest", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "tiktok", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "requestMessage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "lowerCaseSearchString", RealmFieldType.STRING, false, false, false);
        // Both binding lists link to the CategoryBinding table; the Java accessors type their
        // items as SubCategory.
        builder.addPersistedLinkProperty("", "userProfileCategoryBindings", RealmFieldType.LIST, "CategoryBinding");
        builder.addPersistedLinkProperty("", "matchCategoryBindings", RealmFieldType.LIST, "CategoryBinding");
        // connectedProfiles links back into this same table, which is why the copy routines call
        // themselves for its items.
        builder.addPersistedLinkProperty("", "connectedProfiles", RealmFieldType.LIST, "SeriesOfTopicsUser");
        // person is a single link to the Person table; an empty link reads as null.
        builder.addPersistedLinkProperty("", "person", RealmFieldType.OBJECT, "Person");
        builder.addPersistedProperty("", "countryCode", RealmFieldType.STRING, false, false, false);
        // languages is a list of strings; the final false makes items optional, which the setters
        // handle with addNull.
        builder.addPersistedValueListProperty("", "languages", RealmFieldType.STRING_LIST, false);
        return builder.build();
    }

    // Copies an unmanaged object into the realm as a new row.
    public static MatchRecord id(Realm realm, a_2 columnInfo,
                                 MatchRecord originalObject, boolean update,
                                 Map<RealmModel, RealmObjectProxy> cache,
                                 Set<ImportFlag> flags) {
        // An object already copied earlier in this call chain returns its earlier copy, so shared
        // or cyclic references all end at one row.
        RealmObjectProxy cachedRealmObject = cache.get(originalObject);
        if (cachedRealmObject != null) {
            return (MatchRecord) cachedRealmObject;
        }

        Table table = realm.getTable(MatchRecord.class);
        // The builder collects the scalar columns and languages and writes them in one
        // createNewObject call; link lists and the person link are set afterwards through the new
        // proxy.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The primary key is part of the initial write, since the row is created with it.
        builder.addString(columnInfo.e, originalObject.a());
        builder.addInteger(columnInfo.f, originalObject.c());
        builder.addBoolean(columnInfo.g, originalObject.b());
        builder.addString(columnInfo.h, originalObject.n0());
        builder.addString(columnInfo.i, originalObject.B0());
        builder.addString(columnInfo.j, originalObject.b0());
        builder.addString(columnInfo.k, originalObject.i());
        builder.addString(columnInfo.l, originalObject.l0());
        builder.addString(columnInfo.m, originalObject.o0());
        builder.addString(columnInfo.n, originalObject.D1());
        builder.addString(columnInfo.o, originalObject.Z());
        builder.addString(columnInfo.p, originalObject.V());
        builder.addString(columnInfo.q, originalObject.p8());
        builder.addString(columnInfo.r, originalObject.h0());
        builder.addString(columnInfo.s, originalObject.v());
        builder.addString(columnInfo.t, originalObject.m1());
        builder.addDate(columnInfo.u, originalObject.T9());
        builder.addString(columnInfo.v, originalObject.N0());
        builder.addString(columnInfo.w, originalObject.Y1());
        builder.addString(columnInfo.x, originalObject.t2());
        builder.addString(columnInfo.y, originalObject.v2());
        builder.addString(columnInfo.z, originalObject.o2());
        builder.addString(columnInfo.A, originalObject.P0());
        builder.addString(columnInfo.B, originalObject.e1());
        builder.addString(columnInfo.C, originalObject.u2());
        builder.addString(columnInfo.D, originalObject.F1());
        builder.addString(columnInfo.E, originalObject.l());
        builder.addString(columnInfo.J, originalObject.U7());
        // languages goes in with the builder; the three link lists and person need rows of their
        // own first and are handled below.
        builder.addStringList(columnInfo.K, originalObject.K2());

        // createNewObject returns the new row, and sd wraps it in a proxy that has already
        // finished construction.
        q4_2 realmObject = sd(realm, builder.createNewObject());
        // The new proxy is cached before any link is followed, so if connectedProfiles leads back
        // to originalObject the recursion finds this row instead of creating a second one.
        cache.put(originalObject, realmObject);

        // A null source list leaves the new row's list as created; a non-null one is copied item
        // by item.
        RealmList<SubCategory> userProfileCategoryBindingsList = originalObject.v3();
        if (userProfileCategoryBindingsList != null) {
            RealmList<SubCategory> userProfileCategoryBindingsRealmList = realmObject.v3();
            // The managed list is cleared first, so it ends up holding exactly the source items,
            // in order.
            userProfileCategoryBindingsRealmList.clear();
            for (int i = 0; i < userProfileCategoryBindingsList.size(); i++) {
                SubCategory userProfileCategoryBindingsItem = userProfileCategoryBindingsList.get(i);
                // Items already in the cache reuse their copy; others are passed with the
                // SubCategory column info, the same update flag, cache and flags to q1_2.Zc, and
                // its result is appended.
                SubCategory cachecategoryBindings = (SubCategory) cache.get(userProfileCategoryBindingsItem);
                if (cachecategoryBindings != null) {
                    userProfileCategoryBindingsRealmList.add(cachecategoryBindings);
                } else {
                    userProfileCategoryBindingsRealmList.add(q1_2.Zc(realm, (q1_2.a_2) realm.getSchema().getColumnInfo(SubCategory.class), userProfileCategoryBindingsItem, update, cache, flags));
                }
            }
        }

        RealmList<SubCategory> matchCategoryBindingsList = originalObject.Na();
        if (matchCategoryBindingsList != null) {
            RealmList<SubCategory> matchCategoryBindingsRealmList = realmObject.Na();
            matchCategoryBindingsRealmList.clear();
            for (int i = 0; i < matchCategoryBindingsList.size(); i++) {
                SubCategory matchCategoryBindingsItem = matchCategoryBindingsList.get(i);
                SubCategory cachecategoryBindings = (SubCategory) cache.get(matchCategoryBindingsItem);
                if (cachecategoryBindings != null) {
                    matchCategoryBindingsRealmList.add(cachecategoryBindings);
                } else {
                    matchCategoryBindingsRealmList.add(q1_2.Zc(realm, (q1_2.a_2) realm.getSchema().getColumnInfo(SubCategory.class), matchCategoryBindingsItem, update, cache, flags));
                }
            }
        }

        // connectedProfiles is copied like the binding lists, but through this class's own jd.
        RealmList<MatchRecord> connectedProfilesList = originalObject.Aa();
        if (connectedProfilesList != null) {
            RealmList<MatchRecord> connectedProfilesRealmList = realmObject.Aa();
            connectedProfilesRealmList.clear();
            for (int i = 0; i < connectedProfilesList.size(); i++) {
                MatchRecord connectedProfilesItem = connectedProfilesList.get(i);
                MatchRecord cachecategoryBindings = (MatchRecord) cache.get(connectedProfilesItem);
                if (cachecategoryBindings != null) {
                    connectedProfilesRealmList.add(cachecategoryBindings);
                } else {
                    // Through jd, a profile already stored in this realm is linked as is, and with
                    // update set a profile whose realmId exists updates that row rather than
                    // adding a duplicate.
                    connectedProfilesRealmList.add(jd(realm, (a_2) realm.getSchema().getColumnInfo(MatchRecord.class), connectedProfilesItem, update, cache, flags));
                }
            }
        }

        // The person link is always set through Y0, which takes the checked path because the proxy
        // is already built.
        Person person = originalObject.y1();
        if (person == null) {
            // A null source Person clears the link on the new row.
            realmObject.Y0(null);
        } else {
            Person cacheperson = (Person) cache.get(person);
            if (cacheperson != null) {
                realmObject.Y0(cacheperson);
            } else {
                // An uncached Person is passed to o4_2.gd with the Person column info, and the
                // result is linked.
                realmObject.Y0(o4_2.gd(realm, (o4_2.a_2) realm.getSchema().getColumnInfo(Person.class), person, update, cache, flags));
            }
        }
        // The returned proxy is the one stored in the cache for originalObject.
        return realmObject;
    }

    // Copies the object into the realm, updating the row with the same primary key when asked to.
    public static MatchRecord jd(Realm realm, a_2 columnInfo,
                                 MatchRecord object, boolean update,
                                 Map<RealmModel, RealmObjectProxy> cache,
                                 Set<ImportFlag> flags) {
        // A live managed object is checked first: one from another thread is refused, and one from
        // the same realm file is returned unchanged because it is already stored there.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Proxies belong to the thread of their realm, so a cross-thread source is an
                // IllegalArgumentException rather than a copy.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // A managed object from a different realm file on the same thread falls through
                // and is copied into this realm.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Fetched early so the update branch can point it at an existing row.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already handled in this call chain returns its earlier result.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MatchRecord) cachedRealmObject;
        }

        q4_2 realmObject = null;
        boolean canUpdate;
        // With update set, realmId decides the path: for example update true and an existing row
        // keyed "a" leads to td on that row, update true with no such row leads to id, and update
        // false always leads to id.
        if (update) {
            Table table = realm.getTable(MatchRecord.class);
            // findFirstString returns the key of the first row whose realmId matches.
            long objKey = table.findFirstString(columnInfo.e, object.a());
            // -1 means no row has this realmId, so there is nothing to update.
            if (objKey == -1L) {
                canUpdate = false;
            } else {
                try {
                    // The context is set to the existing row inside try, so finally clears it even
                    // if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String> emptyList());
                    // The proxy picks up the matched row from the context while it is constructed.
                    realmObject = new q4_2();
                    // Cached before td runs, so nested references back to this object reach the
                    // same row.
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
                // update is true in this branch, so canUpdate becomes true.
                canUpdate = update;
            }
        } else {
            // update is false here, so canUpdate is false and the object is copied as a new row.
            canUpdate = update;
        }

        // Only an existing matching row with update set reaches td; every other case creates a row
        // through id.
        if (canUpdate) {
            return td(realm, columnInfo, realmObject, object, cache, flags);
        }
        // id receives the original update flag, which it passes on to nested copies.
        return id(realm, columnInfo, object, update, cache, flags);
    }

    // Inserts the object and returns its row key; an existing primary key is an error.
    public static long od(Realm realm, MatchRecord object, Map<RealmModel, Long> cache) {
        // An object already managed by this live realm is not inserted again; its current row key
        // is returned.
        if (object instanceof RealmObjectProxy
                && !RealmObject.isFrozen(object)
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        // The raw table pointer lets the native setters below write columns directly by key,
        // without building proxies.
        Table table = realm.getTable(MatchRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.getSchema().getColumnInfo(MatchRecord.class);
        long pkColumnKey = columnInfo.e;
        String primaryKeyValue = object.a();
        // A null realmId skips the lookup and goes straight to creating a row with a null key.
        long objKey = (primaryKeyValue != null) ? Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue) : -1L;
        if (objKey == -1L) {
            // The row is created with its primary key set; the remaining columns are written
            // afterwards.
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            // An existing realmId is an error here; qd is the variant that overwrites instead.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before links are followed, so a cycle through connectedProfiles ends at this key.
        cache.put(object, objKey);
        // The required columns are written unconditionally; the final false is the isDefault
        // argument, so these are not marked as defaults.
        Table.nativeSetLong(tableNativePtr, columnInfo.f, objKey, object.c(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.g, objKey, object.b(), false);
        // Optional strings are written only when non-null; the row is new, so a skipped column
        // keeps the value it was created with.
        String firstNamePrimitive = object.n0();
        if (firstNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, firstNamePrimitive, false);
        }
        String lastNamePrimitive = object.B0();
        if (lastNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, lastNamePrimitive, false);
        }
        String displayNamePrimitive = object.b0();
        if (displayNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, displayNamePrimitive, false);
        }
        String orderKeyPrimitive = object.i();
        if (orderKeyPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, orderKeyPrimitive, false);
        }
        String companyPrimitive = object.l0();
        if (companyPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, objKey, companyPrimitive, false);
        }
        String phonePrimitive = object.o0();
        if (phonePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, objKey, phonePrimitive, false);
        }
        String mailPrimitive = object.D1();
        if (mailPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, objKey, mailPrimitive, false);
        }
        String infoTextPrimitive = object.Z();
        if (infoTextPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.o, objKey, infoTextPrimitive, false);
        }
        String positionPrimitive = object.V();
        if (positionPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p, objKey, positionPrimitive, false);
        }
        String areaOfResponsibilityPrimitive = object.p8();
        if (areaOfResponsibilityPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.q, objKey, areaOfResponsibilityPrimitive, false);
        }
        String pictureUrlPrimitive = object.h0();
        if (pictureUrlPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r, objKey, pictureUrlPrimitive, false);
        }
        String backgroundPictureUrlPrimitive = object.v();
        if (backgroundPictureUrlPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.s, objKey, backgroundPictureUrlPrimitive, false);
        }
        String connectionStatusNamePrimitive = object.m1();
        if (connectionStatusNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t, objKey, connectionStatusNamePrimitive, false);
        }
        // A null date is skipped, as the optional strings are.
        Date connectionCreatedDate = object.T9();
        if (connectionCreatedDate != null) {
            // Dates are stored as milliseconds since the epoch, taken from getTime.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.u, objKey, connectionCreatedDate.getTime(), false);
        }
        String facebookPrimitive = object.N0();
        if (facebookPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.v, objKey, facebookPrimitive, false);
        }
        String twitterPrimitive = object.Y1();
        if (twitterPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.w, objKey, twitterPrimitive, false);
        }
        String instagramPrimitive = object.t2();
        if (instagramPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.x, objKey, instagramPrimitive, false);
        }
        String xingPrimitive = object.v2();
        if (xingPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.y, objKey, xingPrimitive, false);
        }
        String linkedinPrimitive = object.o2();
        if (linkedinPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.z, objKey, linkedinPrimitive, false);
        }
        String youtubePrimitive = object.P0();
        if (youtubePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.A, objKey, youtubePrimitive, false);
        }
        String pinterestPrimitive = object.e1();
        if (pinterestPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.B, objKey, pinterestPrimitive, false);
        }
        String tiktokPrimitive = object.u2();
        if (tiktokPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.C, objKey, tiktokPrimitive, false);
        }
        String requestMessagePrimitive = object.F1();
        if (requestMessagePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.D, objKey, requestMessagePrimitive, false);
        }
        String lowerCaseSearchStringPrimitive = object.l();
        if (lowerCaseSearchStringPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.E, objKey, lowerCaseSearchStringPrimitive, false);
        }

        // A null source list writes nothing; a non-null one is appended item by item.
        RealmList<SubCategory> userProfileCategoryBindingsList = object.v3();
        if (userProfileCategoryBindingsList != null) {
            // The list of a freshly created row starts empty, so items are appended without
            // clearing first.
            OsList userProfileCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.F);
            for (SubCategory userProfileCategoryBindingsItem : userProfileCategoryBindingsList) {
                Long cacheitem = cache.get(userProfileCategoryBindingsItem);
                if (cacheitem == null) {
                    // An uncached item is passed to q1_2.ed, and the key it returns is appended.
                    cacheitem = q1_2.ed(realm, userProfileCategoryBindingsItem, cache);
                }
                userProfileCategoryBindingsOsList.addRow(cacheitem);
            }
        }

        RealmList<SubCategory> matchCategoryBindingsList = object.Na();
        if (matchCategoryBindingsList != null) {
            OsList matchCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.G);
            for (SubCategory matchCategoryBindingsItem : matchCategoryBindingsList) {
                Long cacheitem = cache.get(matchCategoryBindingsItem);
                if (cacheitem == null) {
                    cacheitem = q1_2.ed(realm, matchCategoryBindingsItem, cache);
                }
                matchCategoryBindingsOsList.addRow(cacheitem);
            }
        }

        // Profiles are appended with their row keys; an uncached profile is inserted first by od
        // itself.
        RealmList<MatchRecord> connectedProfilesList = object.Aa();
        if (connectedProfilesList != null) {
            OsList connectedProfilesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.H);
            for (MatchRecord connectedProfilesItem : connectedProfilesList) {
                Long cacheitem = cache.get(connectedProfilesItem);
                if (cacheitem == null) {
                    // The recursive od follows the same rules, so a new profile whose realmId is
                    // already stored throws the duplicate-key error.
                    cacheitem = od(realm, connectedProfilesItem, cache);
                }
                connectedProfilesOsList.addRow(cacheitem);
            }
        }

        // A null Person leaves the link empty; otherwise the key from the cache or from o4_2.ld is
        // linked.
        Person person = object.y1();
        if (person != null) {
            Long cacheperson = cache.get(person);
            if (cacheperson == null) {
                cacheperson = o4_2.ld(realm, person, cache);
            }
            // nativeSetLink stores the Person's row key in column I.
            Table.nativeSetLink(tableNativePtr, columnInfo.I, objKey, cacheperson, false);
        }
        String countryCodePrimitive = object.U7();
        if (countryCodePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.J, objKey, countryCodePrimitive, false);
        }
        // languages items may be null and are then stored with addNull.
        RealmList<String> languages = object.K2();
        if (languages != null) {
            OsList languagesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.K);
            for (String languagesItem : languages) {
                // Null items keep their position in the list as null entries.
                if (languagesItem == null) {
                    languagesOsList.addNull();
                } else {
                    languagesOsList.addString(languagesItem);
                }
            }
        }
        // The returned key is also in cache, so callers may read it from either place.
        return objKey;
    }

    /**
     * Inserts each object from the iterator the way od does, sharing one table handle and column
     * info across the loop; keys are left in cache rather than returned.
     */
    public static void pd(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(MatchRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.getSchema().getColumnInfo(MatchRecord.class);
        long pkColumnKey = columnInfo.e;
        String primaryKeyValue;
        long objKey;

        MatchRecord object;
        while (objects.hasNext()) {
            object = (MatchRecord) objects.next();
            // An object already inserted by an earlier step or by a nested call is skipped.
            if (cache.containsKey(object)) {
                continue;
            }
            // Objects managed by this live realm already have a row; their key is recorded and
            // nothing is written.
            if (object instanceof RealmObjectProxy
                    && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            // A null realmId skips the lookup, as in od.
            primaryKeyValue = object.a();
            objKey = (primaryKeyValue != null) ? Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue) : -1L;
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                // As in od, a realmId that already exists throws; the batch stops at that object.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // Cached before any field is written, so later objects in the batch that link here
            // find the key.
            cache.put(object, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.f, objKey, object.c(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.g, objKey, object.b(), false);
            String firstNamePrimitive = object.n0();
            if (firstNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, firstNamePrimitive, false);
            }
            String lastNamePrimitive = object.B0();
            if (lastNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, lastNamePrimitive, false);
            }
            String displayNamePrimitive = object.b0();
            if (displayNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, displayNamePrimitive, false);
            }
            String orderKeyPrimitive = object.i();
            if (orderKeyPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, orderKeyPrimitive, false);
            }
            String companyPrimitive = object.l0();
            if (companyPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, objKey, companyPrimitive, false);
            }
            String phonePrimitive = object.o0();
            if (phonePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, objKey, phonePrimitive, false);
            }
            String mailPrimitive = object.D1();
            if (mailPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, objKey, mailPrimitive, false);
            }
            String infoTextPrimitive = object.Z();
            if (infoTextPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.o, objKey, infoTextPrimitive, false);
            }
            String positionPrimitive = object.V();
            if (positionPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.p, objKey, positionPrimitive, false);
            }
            String areaOfResponsibilityPrimitive = object.p8();
            if (areaOfResponsibilityPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.q, objKey, areaOfResponsibilityPrimitive, false);
            }
            String pictureUrlPrimitive = object.h0();
            if (pictureUrlPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.r, objKey, pictureUrlPrimitive, false);
            }
            String backgroundPictureUrlPrimitive = object.v();
            if (backgroundPictureUrlPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.s, objKey, backgroundPictureUrlPrimitive, false);
            }
            String connectionStatusNamePrimitive = object.m1();
            if (connectionStatusNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t, objKey, connectionStatusNamePrimitive, false);
            }
            Date connectionCreatedDate = object.T9();
            if (connectionCreatedDate != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.u, objKey, connectionCreatedDate.getTime(), false);
            }
            String facebookPrimitive = object.N0();
            if (facebookPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.v, objKey, facebookPrimitive, false);
            }
            String twitterPrimitive = object.Y1();
            if (twitterPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.w, objKey, twitterPrimitive, false);
            }
            String instagramPrimitive = object.t2();
            if (instagramPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.x, objKey, instagramPrimitive, false);
            }
            String xingPrimitive = object.v2();
            if (xingPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.y, objKey, xingPrimitive, false);
            }
            String linkedinPrimitive = object.o2();
            if (linkedinPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.z, objKey, linkedinPrimitive, false);
            }
            String youtubePrimitive = object.P0();
            if (youtubePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.A, objKey, youtubePrimitive, false);
            }
            String pinterestPrimitive = object.e1();
            if (pinterestPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.B, objKey, pinterestPrimitive, false);
            }
            String tiktokPrimitive = object.u2();
            if (tiktokPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.C, objKey, tiktokPrimitive, false);
            }
            String requestMessagePrimitive = object.F1();
            if (requestMessagePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.D, objKey, requestMessagePrimitive, false);
            }
            String lowerCaseSearchStringPrimitive = object.l();
            if (lowerCaseSearchStringPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.E, objKey, lowerCaseSearchStringPrimitive, false);
            }

            // The link lists of the new row start empty, so every item is appended, as in od.
            RealmList<SubCategory> userProfileCategoryBindingsList = object.v3();
            if (userProfileCategoryBindingsList != null) {
                OsList userProfileCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.F);
                for (SubCategory userProfileCategoryBindingsItem : userProfileCategoryBindingsList) {
                    Long cacheitem = cache.get(userProfileCategoryBindingsItem);
                    if (cacheitem == null) {
                        cacheitem = q1_2.ed(realm, userProfileCategoryBindingsItem, cache);
                    }
                    userProfileCategoryBindingsOsList.addRow(cacheitem);
                }
            }

            RealmList<SubCategory> matchCategoryBindingsList = object.Na();
            if (matchCategoryBindingsList != null) {
                OsList matchCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.G);
                for (SubCategory matchCategoryBindingsItem : matchCategoryBindingsList) {
                    Long cacheitem = cache.get(matchCategoryBindingsItem);
                    if (cacheitem == null) {
                        cacheitem = q1_2.ed(realm, matchCategoryBindingsItem, cache);
                    }
                    matchCategoryBindingsOsList.addRow(cacheitem);
                }
            }

            RealmList<MatchRecord> connectedProfilesList = object.Aa();
            if (connectedProfilesList != null) {
                OsList connectedProfilesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.H);
                for (MatchRecord connectedProfilesItem : connectedProfilesList) {
                    Long cacheitem = cache.get(connectedProfilesItem);
                    if (cacheitem == null) {
                        // Uncached profiles go through the single-object od, which shares this
                        // cache with the loop.
                        cacheitem = od(realm, connectedProfilesItem, cache);
                    }
                    connectedProfilesOsList.addRow(cacheitem);
                }
            }

            Person person = object.y1();
            if (person != null) {
                Long cacheperson = cache.get(person);
                if (cacheperson == null) {
                    cacheperson = o4_2.ld(realm, person, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.I, objKey, cacheperson, false);
            }
            String countryCodePrimitive = object.U7();
            if (countryCodePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.J, objKey, countryCodePrimitive, false);
            }
            // languages is written only when the source list is non-null; a null list leaves the
            // new row's list empty.
            RealmList<String> languages = object.K2();
            if (languages != null) {
                OsList languagesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.K);
                for (String languagesItem : languages) {
                    if (languagesItem == null) {
                        languagesOsList.addNull();
                    } else {
                        languagesOsList.addString(languagesItem);
                    }
                }
            }
        }
    }

    // Inserts the object or overwrites the row with the same primary key; returns the row key.
    public static long qd(Realm realm, MatchRecord object, Map<RealmModel, Long> cache) {
        // A live object managed by this realm returns its key unchanged; nothing is overwritten.
        if (object instanceof RealmObjectProxy
                && !RealmObject.isFrozen(object)
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(MatchRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.getSchema().getColumnInfo(MatchRecord.class);
        long pkColumnKey = columnInfo.e;
        String primaryKeyValue = object.a();
        long objKey = (primaryKeyValue != null) ? Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue) : -1L;
        // A found row is reused: unlike od there is no duplicate error, and every column below is
        // rewritten.
        if (objKey == -1L) {
            objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        // Cached before links are followed, so a profile that links back here gets this key.
        cache.put(object, objKey);
        Table.nativeSetLong(tableNativePtr, columnInfo.f, objKey, object.c(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.g, objKey, object.b(), false);
        // Each optional string is written or cleared, so no value from the previous row contents
        // survives.
        String firstNamePrimitive = object.n0();
        if (firstNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, firstNamePrimitive, false);
        } else {
            // Null is written explicitly to clear an old value; od can skip this step because its
            // rows are always new.
            Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
        }
        String lastNamePrimitive = object.B0();
        if (lastNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, lastNamePrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.i, objKey, false);
        }
        String displayNamePrimitive = object.b0();
        if (displayNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, displayNamePrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
        }
        String orderKeyPrimitive = object.i();
        if (orderKeyPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, orderKeyPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.k, objKey, false);
        }
        String companyPrimitive = object.l0();
        if (companyPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.l, objKey, companyPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.l, objKey, false);
        }
        String phonePrimitive = object.o0();
        if (phonePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.m, objKey, phonePrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.m, objKey, false);
        }
        String mailPrimitive = object.D1();
        if (mailPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, objKey, mailPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.n, objKey, false);
        }
        String infoTextPrimitive = object.Z();
        if (infoTextPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.o, objKey, infoTextPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.o, objKey, false);
        }
        String positionPrimitive = object.V();
        if (positionPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p, objKey, positionPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p, objKey, false);
        }
        String areaOfResponsibilityPrimitive = object.p8();
        if (areaOfResponsibilityPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.q, objKey, areaOfResponsibilityPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.q, objKey, false);
        }
        String pictureUrlPrimitive = object.h0();
        if (pictureUrlPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.r, objKey, pictureUrlPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.r, objKey, false);
        }
        String backgroundPictureUrlPrimitive = object.v();
        if (backgroundPictureUrlPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.s, objKey, backgroundPictureUrlPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.s, objKey, false);
        }
        String connectionStatusNamePrimitive = object.m1();
        if (connectionStatusNamePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.t, objKey, connectionStatusNamePrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.t, objKey, false);
        }
        // A null date clears column u on the reused row.
        Date connectionCreatedDate = object.T9();
        if (connectionCreatedDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.u, objKey, connectionCreatedDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.u, objKey, false);
        }
        String facebookPrimitive = object.N0();
        if (facebookPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.v, objKey, facebookPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.v, objKey, false);
        }
        String twitterPrimitive = object.Y1();
        if (twitterPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.w, objKey, twitterPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.w, objKey, false);
        }
        String instagramPrimitive = object.t2();
        if (instagramPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.x, objKey, instagramPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.x, objKey, false);
        }
        String xingPrimitive = object.v2();
        if (xingPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.y, objKey, xingPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.y, objKey, false);
        }
        String linkedinPrimitive = object.o2();
        if (linkedinPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.z, objKey, linkedinPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.z, objKey, false);
        }
        String youtubePrimitive = object.P0();
        if (youtubePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.A, objKey, youtubePrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.A, objKey, false);
        }
        String pinterestPrimitive = object.e1();
        if (pinterestPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.B, objKey, pinterestPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.B, objKey, false);
        }
        String tiktokPrimitive = object.u2();
        if (tiktokPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.C, objKey, tiktokPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.C, objKey, false);
        }
        String requestMessagePrimitive = object.F1();
        if (requestMessagePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.D, objKey, requestMessagePrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.D, objKey, false);
        }
        String lowerCaseSearchStringPrimitive = object.l();
        if (lowerCaseSearchStringPrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.E, objKey, lowerCaseSearchStringPrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.E, objKey, false);
        }

        // For each link list, equal sizes overwrite entries in place with setRow; otherwise the
        // list is cleared and refilled. For example stored 2 and new 2 gives two setRow calls,
        // stored 2 and new 3 gives removeAll then three addRow calls, and a null source empties
        // the list.
        OsList userProfileCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.F);
        RealmList<SubCategory> userProfileCategoryBindingsList = object.v3();
        // A null source list fails this test and lands in the clearing branch.
        if (userProfileCategoryBindingsList != null && userProfileCategoryBindingsList.size() == userProfileCategoryBindingsOsList.size()) {
            int objects = userProfileCategoryBindingsList.size();
            for (int i = 0; i < objects; i++) {
                SubCategory userProfileCategoryBindingsItem = userProfileCategoryBindingsList.get(i);
                Long cacheItemIndex = cache.get(userProfileCategoryBindingsItem);
                if (cacheItemIndex == null) {
                    // An uncached item is passed to q1_2.gd and the returned key is stored at
                    // position i.
                    cacheItemIndex = q1_2.gd(realm, userProfileCategoryBindingsItem, cache);
                }
                userProfileCategoryBindingsOsList.setRow(i, cacheItemIndex);
            }
        } else {
            // Clearing first drops links that the new list does not contain.
            userProfileCategoryBindingsOsList.removeAll();
            if (userProfileCategoryBindingsList != null) {
                for (SubCategory userProfileCategoryBindingsItem : userProfileCategoryBindingsList) {
                    Long cacheItemIndex = cache.get(userProfileCategoryBindingsItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = q1_2.gd(realm, userProfileCategoryBindingsItem, cache);
                    }
                    userProfileCategoryBindingsOsList.addRow(cacheItemIndex);
                }
            }
        }

        OsList matchCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.G);
        RealmList<SubCategory> matchCategoryBindingsList = object.Na();
        if (matchCategoryBindingsList != null && matchCategoryBindingsList.size() == matchCategoryBindingsOsList.size()) {
            int objects = matchCategoryBindingsList.size();
            for (int i = 0; i < objects; i++) {
                SubCategory matchCategoryBindingsItem = matchCategoryBindingsList.get(i);
                Long cacheItemIndex = cache.get(matchCategoryBindingsItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = q1_2.gd(realm, matchCategoryBindingsItem, cache);
                }
                matchCategoryBindingsOsList.setRow(i, cacheItemIndex);
            }
        } else {
            matchCategoryBindingsOsList.removeAll();
            if (matchCategoryBindingsList != null) {
                for (SubCategory matchCategoryBindingsItem : matchCategoryBindingsList) {
                    Long cacheItemIndex = cache.get(matchCategoryBindingsItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = q1_2.gd(realm, matchCategoryBindingsItem, cache);
                    }
                    matchCategoryBindingsOsList.addRow(cacheItemIndex);
                }
            }
        }

        // connectedProfiles uses the same size rule, with uncached profiles going through qd
        // itself.
        OsList connectedProfilesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.H);
        RealmList<MatchRecord> connectedProfilesList = object.Aa();
        if (connectedProfilesList != null && connectedProfilesList.size() == connectedProfilesOsList.size()) {
            int objects = connectedProfilesList.size();
            for (int i = 0; i < objects; i++) {
                MatchRecord connectedProfilesItem = connectedProfilesList.get(i);
                Long cacheItemIndex = cache.get(connectedProfilesItem);
                if (cacheItemIndex == null) {
                    // The recursive qd also overwrites, so a profile whose realmId already exists
                    // updates that row.
                    cacheItemIndex = qd(realm, connectedProfilesItem, cache);
                }
                connectedProfilesOsList.setRow(i, cacheItemIndex);
            }
        } else {
            connectedProfilesOsList.removeAll();
            if (connectedProfilesList != null) {
                for (MatchRecord connectedProfilesItem : connectedProfilesList) {
                    Long cacheItemIndex = cache.get(connectedProfilesItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = qd(realm, connectedProfilesItem, cache);
                    }
                    connectedProfilesOsList.addRow(cacheItemIndex);
                }
            }
        }

        // A non-null Person is linked by key from the cache or from o4_2.nd; a null Person clears
        // the link.
        Person person = object.y1();
        if (person != null) {
            Long cacheperson = cache.get(person);
            if (cacheperson == null) {
                // o4_2.nd receives the shared cache, so a Person reached twice is processed once.
                cacheperson = o4_2.nd(realm, person, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.I, objKey, cacheperson, false);
        } else {
            // Clearing the link keeps an overwritten row from keeping its previous Person.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.I, objKey);
        }
        String countryCodePrimitive = object.U7();
        if (countryCodePrimitive != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.J, objKey, countryCodePrimitive, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.J, objKey, false);
        }
        // languages has no in-place path: it is always cleared and refilled.
        OsList languagesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.K);
        // Cleared before the null test, so a null source leaves an empty list.
        languagesOsList.removeAll();
        RealmList<String> languages = object.K2();
        if (languages != null) {
            for (String languagesItem : languages) {
                if (languagesItem == null) {
                    languagesOsList.addNull();
                } else {
                    languagesOsList.addString(languagesItem);
                }
            }
        }
        // The same key is also stored in cache for this object.
        return objKey;
    }

    /**
     * Batch form of qd over an iterator: skips cached objects, records the key of objects this
     * realm already manages, and otherwise inserts or overwrites by realmId.
     */
    public static void rd(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(MatchRecord.class);
        long tableNativePtr = table.getNativePtr();
        a_2 columnInfo = (a_2) realm.getSchema().getColumnInfo(MatchRecord.class);
        long pkColumnKey = columnInfo.e;
        String primaryKeyValue;
        long objKey;

        MatchRecord object;
        while (objects.hasNext()) {
            object = (MatchRecord) objects.next();
            // An object handled earlier in this batch or by a nested call is not written twice.
            if (cache.containsKey(object)) {
                continue;
            }
            // Same-realm managed objects keep their row; only their key is recorded.
            if (object instanceof RealmObjectProxy
                    && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            primaryKeyValue = object.a();
            objKey = (primaryKeyValue != null) ? Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue) : -1L;
            // A missing realmId creates a row; an existing one is reused and overwritten, with no
            // error.
            if (objKey == -1L) {
                objKey = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            // Cached before links are followed, as in qd.
            cache.put(object, objKey);
            Table.nativeSetLong(tableNativePtr, columnInfo.f, objKey, object.c(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.g, objKey, object.b(), false);
            // Nulls are written explicitly, since the row may hold values from before.
            String firstNamePrimitive = object.n0();
            if (firstNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.h, objKey, firstNamePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.h, objKey, false);
            }
            String lastNamePrimitive = object.B0();
            if (lastNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.i, objKey, lastNamePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.i, objKey, false);
            }
            String displayNamePrimitive = object.b0();
            if (displayNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.j, objKey, displayNamePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.j, objKey, false);
            }
            String orderKeyPrimitive = object.i();
            if (orderKeyPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.k, objKey, orderKeyPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.k, objKey, false);
            }
            String companyPrimitive = object.l0();
            if (companyPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.l, objKey, companyPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.l, objKey, false);
            }
            String phonePrimitive = object.o0();
            if (phonePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.m, objKey, phonePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.m, objKey, false);
            }
            String mailPrimitive = object.D1();
            if (mailPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.n, objKey, mailPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.n, objKey, false);
            }
            String infoTextPrimitive = object.Z();
            if (infoTextPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.o, objKey, infoTextPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.o, objKey, false);
            }
            String positionPrimitive = object.V();
            if (positionPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.p, objKey, positionPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.p, objKey, false);
            }
            String areaOfResponsibilityPrimitive = object.p8();
            if (areaOfResponsibilityPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.q, objKey, areaOfResponsibilityPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.q, objKey, false);
            }
            String pictureUrlPrimitive = object.h0();
            if (pictureUrlPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.r, objKey, pictureUrlPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.r, objKey, false);
            }
            String backgroundPictureUrlPrimitive = object.v();
            if (backgroundPictureUrlPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.s, objKey, backgroundPictureUrlPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.s, objKey, false);
            }
            String connectionStatusNamePrimitive = object.m1();
            if (connectionStatusNamePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.t, objKey, connectionStatusNamePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.t, objKey, false);
            }
            Date connectionCreatedDate = object.T9();
            if (connectionCreatedDate != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.u, objKey, connectionCreatedDate.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.u, objKey, false);
            }
            String facebookPrimitive = object.N0();
            if (facebookPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.v, objKey, facebookPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.v, objKey, false);
            }
            String twitterPrimitive = object.Y1();
            if (twitterPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.w, objKey, twitterPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.w, objKey, false);
            }
            String instagramPrimitive = object.t2();
            if (instagramPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.x, objKey, instagramPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.x, objKey, false);
            }
            String xingPrimitive = object.v2();
            if (xingPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.y, objKey, xingPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.y, objKey, false);
            }
            String linkedinPrimitive = object.o2();
            if (linkedinPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.z, objKey, linkedinPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.z, objKey, false);
            }
            String youtubePrimitive = object.P0();
            if (youtubePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.A, objKey, youtubePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.A, objKey, false);
            }
            String pinterestPrimitive = object.e1();
            if (pinterestPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.B, objKey, pinterestPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.B, objKey, false);
            }
            String tiktokPrimitive = object.u2();
            if (tiktokPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.C, objKey, tiktokPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.C, objKey, false);
            }
            String requestMessagePrimitive = object.F1();
            if (requestMessagePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.D, objKey, requestMessagePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.D, objKey, false);
            }
            String lowerCaseSearchStringPrimitive = object.l();
            if (lowerCaseSearchStringPrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.E, objKey, lowerCaseSearchStringPrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.E, objKey, false);
            }

            // Link lists follow qd's rule: in-place setRow when sizes match, otherwise clear and
            // append.
            OsList userProfileCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.F);
            RealmList<SubCategory> userProfileCategoryBindingsList = object.v3();
            if (userProfileCategoryBindingsList != null && userProfileCategoryBindingsList.size() == userProfileCategoryBindingsOsList.size()) {
                int objectCount = userProfileCategoryBindingsList.size();
                for (int i = 0; i < objectCount; i++) {
                    SubCategory userProfileCategoryBindingsItem = userProfileCategoryBindingsList.get(i);
                    Long cacheItemIndex = cache.get(userProfileCategoryBindingsItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = q1_2.gd(realm, userProfileCategoryBindingsItem, cache);
                    }
                    userProfileCategoryBindingsOsList.setRow(i, cacheItemIndex);
                }
            } else {
                userProfileCategoryBindingsOsList.removeAll();
                if (userProfileCategoryBindingsList != null) {
                    for (SubCategory userProfileCategoryBindingsItem : userProfileCategoryBindingsList) {
                        Long cacheItemIndex = cache.get(userProfileCategoryBindingsItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = q1_2.gd(realm, userProfileCategoryBindingsItem, cache);
                        }
                        userProfileCategoryBindingsOsList.addRow(cacheItemIndex);
                    }
                }
            }

            OsList matchCategoryBindingsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.G);
            RealmList<SubCategory> matchCategoryBindingsList = object.Na();
            if (matchCategoryBindingsList != null && matchCategoryBindingsList.size() == matchCategoryBindingsOsList.size()) {
                int objectCount = matchCategoryBindingsList.size();
                for (int i = 0; i < objectCount; i++) {
                    SubCategory matchCategoryBindingsItem = matchCategoryBindingsList.get(i);
                    Long cacheItemIndex = cache.get(matchCategoryBindingsItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = q1_2.gd(realm, matchCategoryBindingsItem, cache);
                    }
                    matchCategoryBindingsOsList.setRow(i, cacheItemIndex);
                }
            } else {
                matchCategoryBindingsOsList.removeAll();
                if (matchCategoryBindingsList != null) {
                    for (SubCategory matchCategoryBindingsItem : matchCategoryBindingsList) {
                        Long cacheItemIndex = cache.get(matchCategoryBindingsItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = q1_2.gd(realm, matchCategoryBindingsItem, cache);
                        }
                        matchCategoryBindingsOsList.addRow(cacheItemIndex);
                    }
                }
            }

            // Profiles in the list reuse their cached key or are written through qd.
            OsList connectedProfilesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.H);
            RealmList<MatchRecord> connectedProfilesList = object.Aa();
            if (connectedProfilesList != null && connectedProfilesList.size() == connectedProfilesOsList.size()) {
                int objectCount = connectedProfilesList.size();
                for (int i = 0; i < objectCount; i++) {
                    MatchRecord connectedProfilesItem = connectedProfilesList.get(i);
                    Long cacheItemIndex = cache.get(connectedProfilesItem);
                    if (cacheItemIndex == null) {
                        // qd shares this cache, so a profile that also appears later in the
                        // iterator is skipped there.
                        cacheItemIndex = qd(realm, connectedProfilesItem, cache);
                    }
                    connectedProfilesOsList.setRow(i, cacheItemIndex);
                }
            } else {
                connectedProfilesOsList.removeAll();
                if (connectedProfilesList != null) {
                    for (MatchRecord connectedProfilesItem : connectedProfilesList) {
                        Long cacheItemIndex = cache.get(connectedProfilesItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = qd(realm, connectedProfilesItem, cache);
                        }
                        connectedProfilesOsList.addRow(cacheItemIndex);
                    }
                }
            }

            // A null Person clears the link, so a reused row cannot keep its old link.
            Person person = object.y1();
            if (person != null) {
                Long cacheperson = cache.get(person);
                if (cacheperson == null) {
                    cacheperson = o4_2.nd(realm, person, cache);
                }
                Table.nativeSetLink(tableNativePtr, columnInfo.I, objKey, cacheperson, false);
            } else {
                Table.nativeNullifyLink(tableNativePtr, columnInfo.I, objKey);
            }
            String countryCodePrimitive = object.U7();
            if (countryCodePrimitive != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.J, objKey, countryCodePrimitive, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.J, objKey, false);
            }
            // languages is rebuilt from scratch on every object, as in qd.
            OsList languagesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.K);
            languagesOsList.removeAll();
            RealmList<String> languages = object.K2();
            if (languages != null) {
                for (String languagesItem : languages) {
                    if (languagesItem == null) {
                        languagesOsList.addNull();
                    } else {
                        languagesOsList.addString(languagesItem);
                    }
                }
            }
        }
    }

    // Builds an unmanaged copy of the object down to the given depth.
    public static MatchRecord ld(MatchRecord realmObject,
                                 int currentDepth, int maxDepth,
                                 Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null past the depth limit or for a null source, so links deeper than maxDepth
        // become null in the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache records, per managed object, the copy made and the shallowest depth at which
        // it was filled.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MatchRecord unmanagedObject;
        // The first visit creates the copy and records the depth before any field is filled, so a
        // cycle back to this object finds it.
        if (cachedObject == null) {
            unmanagedObject = new MatchRecord();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An earlier visit at the same or a smaller depth already copied at least as many
            // levels, so that copy is returned. For example first reached at depth 1 and again at
            // depth 3 returns the depth-1 copy; first at depth 3 and then at depth 1 refills it
            // below.
            if (currentDepth >= cachedObject.minDepth) {
                return (MatchRecord) cachedObject.object;
            }
            // The existing copy is reused and filled again from the shallower depth, so every
            // reference to it sees the deeper copy.
            unmanagedObject = (MatchRecord) cachedObject.object;
            // Lowering minDepth keeps later, deeper visits from refilling the copy again.
            cachedObject.minDepth = currentDepth;
        }
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        // Scalar fields are copied through the setters of the plain MatchRecord.
        unmanagedObject.f(realmObject.a());
        unmanagedObject.d(realmObject.c());
        unmanagedObject.e(realmObject.b());
        unmanagedObject.y0(realmObject.n0());
        unmanagedObject.s0(realmObject.B0());
        unmanagedObject.c0(realmObject.b0());
        unmanagedObject.k(realmObject.i());
        unmanagedObject.A0(realmObject.l0());
        unmanagedObject.k0(realmObject.o0());
        unmanagedObject.l1(realmObject.D1());
        unmanagedObject.T(realmObject.Z());
        unmanagedObject.c2(realmObject.V());
        unmanagedObject.J9(realmObject.p8());
        unmanagedObject.f0(realmObject.h0());
        unmanagedObject.t(realmObject.v());
        unmanagedObject.S1(realmObject.m1());
        unmanagedObject.Oc(realmObject.T9());
        unmanagedObject.R0(realmObject.N0());
        unmanagedObject.N1(realmObject.Y1());
        unmanagedObject.v1(realmObject.t2());
        unmanagedObject.k1(realmObject.v2());
        unmanagedObject.M0(realmObject.o2());
        unmanagedObject.R1(realmObject.P0());
        unmanagedObject.E2(realmObject.e1());
        unmanagedObject.Z1(realmObject.u2());
        unmanagedObject.W0(realmObject.F1());
        unmanagedObject.m(realmObject.l());

        // At maxDepth the link lists are set to null rather than copied; below it each list is
        // rebuilt one level deeper.
        if (currentDepth == maxDepth) {
            unmanagedObject.z8(null);
        } else {
            RealmList<SubCategory> managedcategoryBindingsList = realmObject.v3();
            RealmList<SubCategory> unmanagedcategoryBindingsList = new RealmList<SubCategory>();
            unmanagedObject.z8(unmanagedcategoryBindingsList);
            // Items are copied at currentDepth + 1, so with maxDepth 1 a copy made at depth 0 gets
            // items whose own lists are null.
            int nextDepth = currentDepth + 1;
            int size = managedcategoryBindingsList.size();
            for (int i = 0; i < size; i++) {
                // Each item is passed to q1_2.bd with the next depth and the shared cache, and
                // whatever it returns is added.
                SubCategory item = q1_2.bd(managedcategoryBindingsList.get(i), nextDepth, maxDepth, cache);
                unmanagedcategoryBindingsList.add(item);
            }
        }

        if (currentDepth == maxDepth) {
            unmanagedObject.Lc(null);
        } else {
            RealmList<SubCategory> managedcategoryBindingsList = realmObject.Na();
            RealmList<SubCategory> unmanagedcategoryBindingsList = new RealmList<SubCategory>();
            unmanagedObject.Lc(unmanagedcategoryBindingsList);
            int nextDepth = currentDepth + 1;
            int size = managedcategoryBindingsList.size();
            for (int i = 0; i < size; i++) {
                SubCategory item = q1_2.bd(managedcategoryBindingsList.get(i), nextDepth, maxDepth, cache);
                unmanagedcategoryBindingsList.add(item);
            }
        }

        // connectedProfiles follows the same depth rule: a profile copied at maxDepth gets null
        // instead of a list.
        if (currentDepth == maxDepth) {
            unmanagedObject.Y6(null);
        } else {
            RealmList<MatchRecord> managedcategoryBindingsList = realmObject.Aa();
            RealmList<MatchRecord> unmanagedcategoryBindingsList = new RealmList<MatchRecord>();
            unmanagedObject.Y6(unmanagedcategoryBindingsList);
            int nextDepth = currentDepth + 1;
            int size = managedcategoryBindingsList.size();
            for (int i = 0; i < size; i++) {
                // Profiles recurse into ld with the shared cache, so this object listed in its own
                // connectedProfiles yields the same unmanaged copy, since depth+1 is not below its
                // recorded depth.
                MatchRecord item = ld(managedcategoryBindingsList.get(i), nextDepth, maxDepth, cache);
                unmanagedcategoryBindingsList.add(item);
            }
        }

        // Deep copy of person.
        unmanagedObject.Y0(o4_2.id(realmObject.y1(), currentDepth + 1, maxDepth, cache));
        // countryCode is a plain string and is copied at every depth.
        unmanagedObject.Ra(realmObject.U7());

        // Unlike the link lists, languages is copied even at maxDepth, into a fresh list that no
        // longer reads from the realm.
        unmanagedObject.u3(new RealmList<String>());
        // addAll copies the managed strings into the new unmanaged list; strings are immutable, so
        // the values are not shared with the row.
        unmanagedObject.K2().addAll(realmObject.K2());
        return unmanagedObject;
    }

    // Overwrites the managed object with the values of newObject.
    static MatchRecord td(Realm realm, a_2 columnInfo, MatchRecord realmObject, MatchRecord newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Collects every column, including link lists and the person link, in one builder and
        // applies it to the existing row; realmObject is returned as is.
        Table table = realm.getTable(MatchRecord.class);
        // The import flags given by the caller are passed to the builder unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // The primary key value is included along with the other scalar columns.
        builder.addString(columnInfo.e, newObject.a());
        builder.addInteger(columnInfo.f, newObject.c());
        builder.addBoolean(columnInfo.g, newObject.b());
        builder.addString(columnInfo.h, newObject.n0());
        builder.addString(columnInfo.i, newObject.B0());
        builder.addString(columnInfo.j, newObject.b0());
        builder.addString(columnInfo.k, newObject.i());
        builder.addString(columnInfo.l, newObject.l0());
        builder.addString(columnInfo.m, newObject.o0());
        builder.addString(columnInfo.n, newObject.D1());
        builder.addString(columnInfo.o, newObject.Z());
        builder.addString(columnInfo.p, newObject.V());
        builder.addString(columnInfo.q, newObject.p8());
        builder.addString(columnInfo.r, newObject.h0());
        builder.addString(columnInfo.s, newObject.v());
        builder.addString(columnInfo.t, newObject.m1());
        builder.addDate(columnInfo.u, newObject.T9());
        builder.addString(columnInfo.v, newObject.N0());
        builder.addString(columnInfo.w, newObject.Y1());
        builder.addString(columnInfo.x, newObject.t2());
        builder.addString(columnInfo.y, newObject.v2());
        builder.addString(columnInfo.z, newObject.o2());
        builder.addString(columnInfo.A, newObject.P0());
        builder.addString(columnInfo.B, newObject.e1());
        builder.addString(columnInfo.C, newObject.u2());
        builder.addString(columnInfo.D, newObject.F1());
        builder.addString(columnInfo.E, newObject.l());

        // A non-null source list is turned into a list of managed objects before it is handed to
        // the builder.
        RealmList<SubCategory> userProfileCategoryBindingsList = newObject.v3();
        if (userProfileCategoryBindingsList != null) {
            RealmList<SubCategory> userProfileCategoryBindingsManagedList = new RealmList<SubCategory>();
            for (int i = 0; i < userProfileCategoryBindingsList.size(); i++) {
                SubCategory userProfileCategoryBindingsItem = userProfileCategoryBindingsList.get(i);
                SubCategory cachecategoryBindings = (SubCategory) cache.get(userProfileCategoryBindingsItem);
                if (cachecategoryBindings != null) {
                    userProfileCategoryBindingsManagedList.add(cachecategoryBindings);
                } else {
                    // Nested bindings are passed with update true, whatever flag the original jd
                    // call received.
                    userProfileCategoryBindingsManagedList.add(q1_2.Zc(realm, (q1_2.a_2) realm.getSchema().getColumnInfo(SubCategory.class), userProfileCategoryBindingsItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.F, userProfileCategoryBindingsManagedList);
        } else {
            // A null source list is stored as an empty list, clearing the row's bindings.
            builder.addObjectList(columnInfo.F, new RealmList<SubCategory>());
        }

        RealmList<SubCategory> matchCategoryBindingsList = newObject.Na();
        if (matchCategoryBindingsList != null) {
            RealmList<SubCategory> matchCategoryBindingsManagedList = new RealmList<SubCategory>();
            for (int i = 0; i < matchCategoryBindingsList.size(); i++) {
                SubCategory matchCategoryBindingsItem = matchCategoryBindingsList.get(i);
                SubCategory cachecategoryBindings = (SubCategory) cache.get(matchCategoryBindingsItem);
                if (cachecategoryBindings != null) {
                    matchCategoryBindingsManagedList.add(cachecategoryBindings);
                } else {
                    matchCategoryBindingsManagedList.add(q1_2.Zc(realm, (q1_2.a_2) realm.getSchema().getColumnInfo(SubCategory.class), matchCategoryBindingsItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.G, matchCategoryBindingsManagedList);
        } else {
            builder.addObjectList(columnInfo.G, new RealmList<SubCategory>());
        }

        RealmList<MatchRecord> connectedProfilesList = newObject.Aa();
        if (connectedProfilesList != null) {
            RealmList<MatchRecord> connectedProfilesManagedList = new RealmList<MatchRecord>();
            for (int i = 0; i < connectedProfilesList.size(); i++) {
                MatchRecord connectedProfilesItem = connectedProfilesList.get(i);
                MatchRecord cachecategoryBindings = (MatchRecord) cache.get(connectedProfilesItem);
                if (cachecategoryBindings != null) {
                    connectedProfilesManagedList.add(cachecategoryBindings);
                } else {
                    // Profiles go back through jd with update true, so those matched by realmId
                    // update their rows rather than being duplicated.
                    connectedProfilesManagedList.add(jd(realm, (a_2) realm.getSchema().getColumnInfo(MatchRecord.class), connectedProfilesItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.H, connectedProfilesManagedList);
        } else {
            builder.addObjectList(columnInfo.H, new RealmList<MatchRecord>());
        }

        Person person = newObject.y1();
        if (person == null) {
            // A null Person clears the link column in the same write.
            builder.addNull(columnInfo.I);
        } else {
            Person cacheperson = (Person) cache.get(person);
            if (cacheperson != null) {
                builder.addObject(columnInfo.I, cacheperson);
            } else {
                // An uncached Person is passed to o4_2.gd with update true, and the result is
                // linked.
                builder.addObject(columnInfo.I, o4_2.gd(realm, (o4_2.a_2) realm.getSchema().getColumnInfo(Person.class), person, true, cache, flags));
            }
        }
        // countryCode may be null; the builder writes whichever value it is given.
        builder.addString(columnInfo.J, newObject.U7());
        // languages is replaced in full by the source list's contents.
        builder.addStringList(columnInfo.K, newObject.K2());
        // Writes all collected values onto the existing row at once; link lists and the person
        // link change in the same step as the scalars.
        builder.updateExistingObject();
        // realmObject is the proxy jd built for the matched row, so it reads the new values
        // directly.
        return realmObject;
    }

}
