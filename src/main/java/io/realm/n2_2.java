package io.realm;

import app.section.Section;

/**
 * Accessors that DetailPage implements (the interface of its generated Realm proxy).
 */
public interface n2_2 {
    String a();

    public String B();

    boolean b();

    int c();

    void C6(String value);

    void d(int value);

    void e(boolean value);

    void f(String value);

    String f1();

    void n(String value);

    String o();

    void O0(String value);

    String R4();

    void vc(RealmList<Section> value);

    RealmList<Section> wc();

    void z(String value);
}
