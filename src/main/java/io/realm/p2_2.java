/*
 * Declares the SectionPart accessors that Realm's generated proxy overrides. A part holds one link
 * to a Section, while Section's accessors in this package hold a typed RealmList of SectionPart.
 * The two sides are therefore separate stored fields that are each set through their own setter.
 */
package io.realm;

import app.section.Section;

/**
 * Accessors that SectionPart implements (the interface of its generated Realm proxy).
 */
public interface p2_2 {
    String a();

    boolean b();

    int c();

    void d(int value);

    void D0(int value);

    void e(boolean value);

    void e0(String value);

    void f(String value);

    String Fb();

    String G0();

    String Gb();

    void I6(String value);

    String j0();

    String m6();

    String N();

    String O();

    void q6(String value);

    Section R5();

    void R7(Section value);

    void t0(String value);

    void U(String value);

    void uc(String value);

    int V();

    void X0(String value);
}
