package io.realm;

import app.menu.item.FlexNaviItem;

/**
 * Accessors that FlexNaviItemBinding implements (the interface of its generated Realm proxy).
 */
public interface f3_2 {
    void G7(FlexNaviItem value);

    String getItemId();

    int getPosition();

    void H2(int value);

    void h3(FlexNaviItem value);

    boolean isSelected();

    void j6(int value);

    void setItemId(String value);

    void setPosition(int value);

    void setSelected(boolean value);

    int Va();

    FlexNaviItem va();

    FlexNaviItem w4();

    int X9();
}
