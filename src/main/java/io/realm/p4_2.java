/*
 * Declares the accessor contract for a larger Realm model. It covers string, long, int and boolean
 * fields, nullable Boolean fields and a list of SubCategory objects. Values are read through
 * no-argument getters and written through single-argument setters.
 */
package io.realm;

import app.catalog.SubCategory;

public interface p4_2 {
    void A0(String value);
    String Ac();

    String B0();
    /**
     * Unlike the primitive b() and e(boolean), the boxed Boolean getters and setters can carry
     * null as a value.
     */
    Boolean B4();
    Boolean C5();
    String D1();
    void D6(Boolean value);
    void E2(String value);
    long F0();
    Boolean F2();
    void F6(String value);
    Boolean Ia();
    void K0(long value);
    void L8(Boolean value);
    void M0(String value);

    String N0();

    void N1(String value);
    void O6(String value);
    String P0();
    void Qa(String value);

    void R0(String value);

    void R1(String value);

    void T(String value);
    String V();

    long V1();

    String Y1();
    String Z();

    void Z1(String value);

    String Z2();

    String a();
    boolean b();

    String b0();

    int c();

    void c0(String value);

    void c2(String value);
    void d(int value);
    void e(boolean value);
    String e1();
    void f(String value);
    void f0(String value);
    String g1();

    String h0();

    String hc();

    String i();

    void k(String value);

    void k0(String value);

    void k1(String value);
    String l();
    String l0();
    void l1(String value);
    void lc(Boolean value);
    void m(String value);
    void n(String value);
    String n0();
    String o();
    String o0();
    String o2();
    void p1(long value);

    /**
     * This setter and the getter r() exchange a RealmList of SubCategory, so callers work with a
     * Realm list rather than a plain Java list.
     */
    void q(RealmList<SubCategory> value);
    RealmList<SubCategory> r();
    void s0(String value);
    void t(String value);
    String t2();

    String u2();

    String v();

    void v1(String value);
    String v2();
    void v9(Boolean value);
    void y0(String value);
    void z2(String value);
}
