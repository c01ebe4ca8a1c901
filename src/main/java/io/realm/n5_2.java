/*
 * Declares the Details accessors that Realm's generated proxy overrides. They include raw
 * RealmList fields whose element types the compiler does not check.
 */
package io.realm;

/**
 * Accessors that Details implements (the interface of its generated Realm proxy).
 */
public interface n5_2 {
    String getRealmId();

    boolean isConfirmed();

    /**
     * A primitive int bitmask, 0 until set.
     */
    int getBitmask();

    void setBitmask(int value);

    void setConfirmed(boolean value);

    void setRealmId(String value);

    void h(String value);

    String Hb();

    String i2();

    String Ib();

    String j();

    RealmList kb();

    void n2(String value);

    String p2();

    void P9(RealmList value);

    void q2(String value);

    void rb(String value);

    RealmList Ta();

    String U1();

    void u1(String value);

    String u5();

    void Wa(String value);

    void x3(String value);

    void x9(RealmList value);
}
