/*
 * Declares read methods and single-argument write methods for string, int and boolean values of a
 * Realm model, with no behaviour of its own.
 */
package io.realm;

public interface p3_2 {
    String A2();
    String Zb();
    String a();
    boolean b();
    String b0();
    int c();
    void c0(String value);
    void d(int value);
    void e(boolean value);
    void f(String value);
    void h(String value);

    String i();

    String j();

    void k(String value);
    String l();

    void m(String value);
    void r1(String value);
    void x8(String value);
}
