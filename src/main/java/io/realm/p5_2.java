/*
 * Declares string, int and boolean accessors for a small Realm model.
 */
package io.realm;

public interface p5_2 {
    String a();
    boolean b();
    int c();
    void ca(String value);
    void d(int value);
    void e(boolean value);
    void f(String value);

    String sc();
}
