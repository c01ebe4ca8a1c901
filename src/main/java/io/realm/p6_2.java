/*
 * Declares read and write accessors for string, int and boolean properties of a Realm model, with
 * no behaviour defined here.
 */
package io.realm;

public interface p6_2 {
    void A5(int value);
    int M7();

    void Ma(boolean value);

    String N();

    void U(String value);
    String a();
    boolean b();
    int bb();
    int c();
    void d(int value);
    void e(boolean value);
    void f(String value);

    boolean ga();

    int m0();

    void n1(int value);

    void oc(int value);
}
