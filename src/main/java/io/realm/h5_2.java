package io.realm;

/**
 * Accessors that Node implements (the interface of its generated Realm proxy).
 */
public interface h5_2 {
    String getRealmId();

    boolean isConfirmed();

    RealmList B7();

    int getBitmask();

    void setBitmask(int value);

    void d0(String value);

    void setConfirmed(boolean value);

    void setRealmId(String value);

    void f9(boolean value);

    void h(String value);

    boolean h7();

    String j();

    String m8();

    void Q9(String value);

    String R();

    void rc(String value);

    void u6(RealmList value);

    String V6();
}
