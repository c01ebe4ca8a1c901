/*
 * Declares the ArticleEdition accessors that Realm's generated proxy overrides. On a managed
 * object each call reads or writes the stored row, and setters need a write transaction; an
 * unmanaged object uses plain fields instead.
 */
package io.realm;

/**
 * Accessors that ArticleEdition implements (the interface of its generated Realm proxy).
 */
public interface b4_2 {
    String getRealmId();

    boolean isConfirmed();

    String B8();

    void Bb(String value);

    /**
     * A primitive int, so it is never null and is 0 until set.
     */
    int getSourceBitmask();

    String cb();

    void setSourceBitmask(int value);

    void setConfirmed(boolean value);

    void setRealmId(String value);

    long g4();

    String i();

    void k(String value);

    String l5();

    void L6(String value);

    String lb();

    void M2(String value);

    void M9(String value);

    void ma(String value);

    void n(String value);

    String nb();

    String o();

    String o3();

    String q0();

    void Rb(long value);

    void s(String value);

    String u();

    void U3(String value);

    void V0(String value);

    void v7(String value);

    String X1();
}
