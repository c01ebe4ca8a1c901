package io.realm;

/**
 * Accessors that NewsSource implements (the interface of its generated Realm proxy).
 */
public interface f4_2 {
    String a();

    String A7();

    boolean b();

    int c();

    void d(int value);

    void e(boolean value);

    void f(String value);

    void J3(String value);

    void S(String value);

    String W();
}
