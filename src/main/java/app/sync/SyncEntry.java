/*
 * Realm entity for a sync record: a label and a code, a primary-key realmId, a confirmed flag, a
 * bitmask of data sources and an optional extra string. The single-letter methods are plain
 * getters and setters for these fields.
 */
package app.sync;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.x4_2;

/**
 * Entity from any data stream
 */
public class SyncEntry extends RealmObject implements Identifiable, x4_2 {
    /**
     * The label and code fields are stored under the column names "key" and "value".
     */
    @RealmField("key")
    public String label;
    @RealmField("value")
    public String code;
    @PrimaryKey
    String realmId;
    boolean confirmed;
    @Nullable
    public String extra;
    /**
     * Stores the set of data sources; SyncRepository writes it with EntityFlag.getBitmask and
     * reads it back through c().
     */
    int bitmask;

    public SyncEntry() {}

    public SyncEntry(String label, String code) {
        setLabel(label);
        setCode(code);
    }

    @Override
    public void setLabel(String value) {
        this.label = value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setCode(String value) {
        this.code = value;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String a() {
        return realmId;
    }

    @Override
    public boolean b() {
        return confirmed;
    }

    @Override
    public int c() {
        return bitmask;
    }

    @Override
    public void d(final int bitmask) {
        this.bitmask = bitmask;
    }

    @Override
    public void e(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void f(String realmId){
        this.realmId = realmId;
    }

    /**
     * Returns the same value as a(), so the id is the realmId primary key.
     */
    @Override
    public String getId() {
        return a();
    }

    @Override
    public String i() {
        return extra;
    }

    @Override
    public void k(final String extra) {
        this.extra = extra;
    }
}
