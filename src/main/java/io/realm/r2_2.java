package io.realm;

import app.section.DetailPage;
import app.section.SectionPart;

/**
 * Accessors that Section implements (the interface of its generated Realm proxy).
 */
public interface r2_2 {
    String a();

    boolean b();

    int c();

    void d(int value);

    void D0(int value);

    void e(boolean value);

    void f(String value);

    DetailPage L9();

    void n(String value);

    String o();

    void Q7(DetailPage value);

    void r9(RealmList<SectionPart> value);

    int V();

    RealmList<SectionPart> x5();
}
