/*
 * Declares the accessors of the catalog Category that Realm's generated proxy overrides. A
 * Category can link another Category object, a RealmTypedItem and a PersonEntity. Setting any of
 * these links on a managed object needs a write transaction, and null clears the link.
 */
package io.realm;

import app.catalog.Category;
import app.catalog.RealmTypedItem;
import filemanager.PersonEntity;

/**
 * Accessors that Category implements (the interface of its generated Realm proxy).
 */
public interface t1_2 {
    String a();

    boolean a7();

    void aa(Category value);

    boolean b();

    int c();

    void d(int value);

    RealmTypedItem D9();

    void db(String value);

    void e(boolean value);

    PersonEntity E0();

    void e5(String value);

    String Eb();

    void f(String value);

    void h(String value);

    String i();

    String j();

    void k(String value);

    String l();

    Category l8();

    void m(String value);

    void m7(RealmTypedItem value);

    void r6(boolean value);

    void S0(PersonEntity value);

    void U9(String value);

    String v0();

    String Y9();

    void z0(String value);

    String Z9();
}
