/*
 * Declares the DateRangeRecord accessors that Realm's generated proxy overrides. A record links
 * PersonEntity objects and holds Dates besides its strings. Link and Date values may be null,
 * unlike the int and boolean values.
 */
package io.realm;

import filemanager.PersonEntity;
import java.util.Date;

/**
 * Accessors that DateRangeRecord implements (the interface of its generated Realm proxy).
 */
public interface d6_2 {
    String a();

    void a0(PersonEntity value);

    boolean isConfirmed();

    /**
     * The flags are a primitive int, 0 until set.
     */
    int getFlags();

    void setFlags(int value);

    void setConfirmed(boolean value);

    void f(String value);

    void i0(String value);

    void J5(boolean value);

    boolean K5();

    Date La();

    PersonEntity M();

    String M3();

    void M8(Date value);

    String mc();

    void n(String value);

    Date n3();

    String o();

    String P();

    void P6(String value);

    PersonEntity r4();

    void R9(PersonEntity value);

    void s(String value);

    void t8(String value);

    PersonEntity tc();

    String u();

    void V4(PersonEntity value);

    void W6(Date value);
}
