/*
 * Lists the NewsItem accessors that Realm's generated proxy overrides. Calls on a managed NewsItem
 * go to its stored row, and its setters need a write transaction on the thread that owns the
 * Realm. A NewsItem links one ExhibitorRealm and one NewsSource and holds a Date. It also has
 * several RealmList fields declared without element types, so the compiler cannot check what goes
 * into them.
 */
package io.realm;

import app.exhibitor2.ExhibitorRealm;
import app.news.NewsSource;
import java.util.Date;

/**
 * Accessors that NewsItem implements (the interface of its generated Realm proxy).
 */
public interface d4_2 {
    RealmList A();

    String a();

    void a4(String value);

    boolean b();

    String b4();

    RealmList C();

    int c();

    String c5();

    void D(RealmList value);

    void d(int value);

    String E();

    void e(boolean value);

    void F(String value);

    void f(String value);

    void G(RealmList value);

    ExhibitorRealm H();

    RealmList I();

    String i();

    void ic(NewsSource value);

    void J(String value);

    void J0(String value);

    void K(ExhibitorRealm value);

    void k(String value);

    String k2();

    NewsSource K6();

    String L();

    String l();

    void m(String value);

    void n(String value);

    String o();

    void q(RealmList value);

    void qa(String value);

    RealmList r();

    Date R2();

    void s(String value);

    void t(String value);

    String u();

    String v();

    void w(RealmList value);

    void x(RealmList value);

    RealmList y();

    void z4(Date value);
}
