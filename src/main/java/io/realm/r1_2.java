package io.realm;

import app.catalog.Category;

/**
 * Accessors that SubCategory implements (the interface of its generated Realm proxy).
 */
public interface r1_2 {
    String a();

    boolean b();

    int c();

    String C3();

    void C8(String value);

    void d(int value);

    void e(boolean value);

    Category e8();

    boolean Ec();

    void f(String value);

    void l7(Category value);

    void m9(boolean value);

    void p0(Integer value);

    Integer x0();
}
