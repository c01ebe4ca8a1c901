/*
 * Declares accessors for one model. It has the same a to f members as l5_2, several long, int,
 * String and boolean values, a RealmList of SyncRecord passed through e7 and returned by b7, and a
 * RealmList of String passed through w and returned by y.
 */
package io.realm;

import app.sync3.SyncRecord;

public interface l6_2 {

    void B3(long value);

    void H6(long value);

    void H9(long value);

    long Ic();

    void J7(long value);

    void O3(int value);

    void O8(long value);

    int P4();

    String R();

    long T7();

    long W4();

    long Y8();

    long Yb();

    String a();

    String ab();

    boolean b();

    RealmList<SyncRecord> b7();

    int c();

    void c7(String value);

    void d(int value);

    void d0(String value);

    void da(String value);

    void e(boolean value);

    void e7(RealmList<SyncRecord> participants);

    void f(String value);

    String f4();

    void f7(boolean value);

    boolean h9();

    void ra(boolean value);

    void s9(String value);

    String v4();

    void w(RealmList<String> tags);

    void x4(int value);

    boolean xb();

    int xc();

    RealmList<String> y();
}
