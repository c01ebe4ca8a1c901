/*
 * Declares bodiless accessors: no-argument readers and single-argument writers for String, boolean
 * and int values, one ArticleEdition and one RealmList of Subscription. The interface itself does
 * not fix which reader goes with which writer; only an implementation ties them to stored fields.
 */
package io.realm;

import app.article.ArticleEdition;
import app.model2.Subscription;

/**
 * Accessors that Article implements (the interface of its generated Realm proxy).
 */
public interface z3_2 {
    String a();

    boolean b();

    int c();

    void d(int value);

    void e(boolean value);

    void f(String value);

    void g6(String value);

    String g7();

    String i();

    void k(String value);

    String l();

    void m(String value);

    void n(String value);

    void n9(ArticleEdition value);

    String o();

    String O7();

    ArticleEdition oa();

    void s(String value);

    String u();

    void V0(String value);

    String v5();

    void V9(String value);

    void w(RealmList<Subscription> value);

    String X1();

    void X5(String value);

    RealmList<Subscription> y();
}
