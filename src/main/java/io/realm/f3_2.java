package io.realm;

import app.menu.item.FlexNaviItem;

/**
 * Accessors that FlexNaviItemBinding implements (the interface of its generated Realm proxy).
 */
public interface f3_2 {
    void G7(FlexNaviItem value);

    void H2(int value);

    void h3(FlexNaviItem value);

    void j6(int value);

    int Va();

    FlexNaviItem va();

    FlexNaviItem w4();

    int X9();
}
