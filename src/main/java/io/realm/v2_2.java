/*
 * Declares the CachedProfile accessors that Realm's generated proxy overrides; CachedAccount links
 * one CachedProfile. A profile in turn links a SettingsRecord and holds Dates, strings and raw
 * RealmList fields. Setters on a managed profile need a write transaction.
 */
package io.realm;

import app.event4.SettingsRecord;
import java.util.Date;

/**
 * Accessors that CachedProfile implements (the interface of its generated Realm proxy).
 */
public interface v2_2 {
    String getPrimaryKey();

    String B();

    boolean isConfirmed();

    String B1();

    RealmList C();

    /**
     * The flags are a primitive int, 0 until set.
     */
    int getFlags();

    void setFlags(int value);

    void setConfirmed(boolean value);

    void setPrimaryKey(String value);

    void F7(RealmList value);

    void G(RealmList value);

    void h(String value);

    RealmList I();

    String i();

    String j();

    void k(String value);

    void K1(String value);

    String l();

    Date L1();

    void m(String value);

    RealmList O5();

    void q(RealmList value);

    void Q0(SettingsRecord value);

    RealmList r();

    String r0();

    Date s2();

    void s4(Date value);

    void T(String value);

    void t(String value);

    void u0(String value);

    void ua(Date value);

    String v();

    String v0();

    SettingsRecord X();

    void x(RealmList value);

    String Z();

    void z(String value);

    void z0(String value);
}
