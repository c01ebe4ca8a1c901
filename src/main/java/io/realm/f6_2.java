/*
 * Declares the FeedCardRecord accessors that Realm's generated proxy overrides. A card links
 * several PersonEntity objects and keeps strings, ints and flags. On a managed card each setter
 * writes the stored row and needs an open write transaction.
 */
package io.realm;

import filemanager.PersonEntity;

/**
 * Accessors that FeedCardRecord implements (the interface of its generated Realm proxy).
 */
public interface f6_2 {
    String a();

    void a0(PersonEntity value);

    String A3();

    boolean isConfirmed();

    /**
     * The flags are a primitive int, so they can never be null and are 0 until set.
     */
    int getFlags();

    void c1(PersonEntity value);

    void setFlags(int value);

    String d8();

    void setConfirmed(boolean value);

    PersonEntity eb();

    void f(String value);

    void G5(PersonEntity value);

    void G9(String value);

    int i();

    void i0(String value);

    PersonEntity M();

    void n(String value);

    String o();

    void O1(int value);

    String P();

    void P8(String value);

    PersonEntity q0();

    void s(String value);

    String T6();

    String u();

    void y5(String value);
}
