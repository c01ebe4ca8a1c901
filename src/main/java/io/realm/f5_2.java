package io.realm;

import app.route.Node;

/**
 * Accessors that Edge implements (the interface of its generated Realm proxy).
 */
public interface f5_2 {
    String a();

    boolean b();

    int c();

    void d(int value);

    void d0(String value);

    void e(boolean value);

    void f(String value);

    void G6(Node value);

    String R();

    Node S6();

    void w5(Node value);

    double W9();

    Node x1();

    void y3(double value);
}
