package io.realm;

/**
 * Accessors that SyncEntry implements (the interface of its generated Realm proxy).
 */
public interface x4_2 {
    String a();

    boolean b();

    int c();

    void d(int value);

    void setLabel(String value);

    void e(boolean value);

    void f(String value);

    String i();

    void k(String value);

    String getLabel();

    void setCode(String value);

    String getCode();
}
