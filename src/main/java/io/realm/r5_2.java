package io.realm;

/**
 * Accessors that CategoryItem implements (the interface of its generated Realm proxy).
 */
public interface r5_2 {
    void C0(String value);

    String E1();

    int getFlags();

    String getRealmId();

    boolean isConfirmed();

    String Oa();

    void setConfirmed(boolean value);

    void setFlags(int value);

    void setId(String value);

    void Ub(String value);
}
