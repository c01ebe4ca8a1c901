/*
 * Declares the promotion's accessors that Realm's generated proxy overrides. A promotion links one
 * ExhibitorRealm and holds typed RealmLists of PersonDetailsEntity and Stand, plus Dates and
 * strings. On a managed promotion these lists are live views of stored data, and replacing a list
 * or setting the link needs a write transaction.
 */
package io.realm;

import app.exhibitor2.ExhibitorRealm;
import filemanager.PersonDetailsEntity;
import java.util.Date;
import venue.Stand;

/**
 * Accessors that RealmEntityModel (the promotion) implements (the interface of its generated Realm proxy).
 */
public interface v4_2 {
    RealmList<PersonDetailsEntity> A();

    String B();

    void C1(String value);

    void D(RealmList<PersonDetailsEntity> value);

    ExhibitorRealm H();

    void I0(String value);

    void I3(String value);

    String J1();

    void K(ExhibitorRealm value);

    String L0();

    void P5(String value);

    void Q(String value);

    void S(String value);

    RealmList<Stand> T0();

    String U0();

    String W();

    String Y();

    String a();

    void a2(String value);

    boolean b();

    Date b2();

    int c();

    void d(int value);

    Date d1();

    String d7();

    void e(boolean value);

    void f(String value);

    void h1(RealmList<Stand> value);

    void j1(Date value);

    String l();

    void m(String value);

    String m2();

    void n(String value);

    String o();

    String q4();

    void x2(String value);

    void y2(Date value);

    void z(String value);
}
