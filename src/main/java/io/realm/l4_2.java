package io.realm;

import app.content3.ContentEntityRealm;
import app.content3.PersonFunction;

/**
 * Accessors for a keyed row: confirmed flag, bitmask, entity and person function.
 */
public interface l4_2 {

    void Y0(ContentEntityRealm entity);

    String a();

    boolean b();

    int c();

    void d(int bitmask);

    void e(boolean confirmed);

    void f(String key);

    PersonFunction fb();

    void i8(PersonFunction function);

    ContentEntityRealm y1();
}
