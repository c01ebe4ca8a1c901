package app.sync;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.x4_2;

/**
 * Entity from any data stream
 */
public class SyncEntry extends RealmObject implements Identifiable, x4_2 {
    /**
     * Display text; part of the input to the derived id.
     */
    public String label;
    public String code;
    @PrimaryKey
    String realmId;
    boolean confirmed;
    @Nullable
    public String extra;
    /**
     * Source flags, packed and unpacked through EntityFlag in SyncRepository.
     */
    int bitmask;

    public SyncEntry() {}

    /**
     * realmId stays null here and is filled from a hash of label, code and extra when the entry is
     * saved.
     */
    public SyncEntry(String label, String code) {
        Db(label);
        Q1(code);
    }

    @Override
    public void Db(String value) {
        this.label = value;
    }

    @Override
    public String L3() {
        return label;
    }

    @Override
    public void Q1(String value) {
        this.code = value;
    }

    @Override
    public String Z0() {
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
     * Null until realmId is assigned.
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
