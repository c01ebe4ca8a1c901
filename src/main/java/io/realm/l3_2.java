/*
 * Declares the same a to f accessors as l5_2, plus methods for two more strings and for a
 * RealmList of BaseRealmObject.
 */
package io.realm;

import app.model4.BaseRealmObject;

public interface l3_2 {

    String E3();

    String a();

    boolean b();

    int c();

    void d(int value);

    void e(boolean value);

    void ec(String value);

    void f(String value);

    void h(String value);

    RealmList<BaseRealmObject> ib();

    String j();

    void t4(RealmList<BaseRealmObject> items);
}
