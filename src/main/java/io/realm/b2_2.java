package io.realm;

import app.notification3.LocalNotification;

/**
 * Accessors that LocalConversionRecord implements (the interface of its generated Realm proxy).
 */
public interface b2_2 {
    String a();

    boolean b();

    int c();

    void d(int value);

    String d9();

    void e(boolean value);

    void Ea(String value);

    void f(String value);

    void j8(boolean value);

    LocalNotification o7();

    boolean Pa();

    void ta(LocalNotification value);
}
