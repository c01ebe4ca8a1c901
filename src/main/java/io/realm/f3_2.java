/*
 * Declares the FlexNaviItemBinding accessors that Realm's generated proxy overrides. A binding
 * links one parent FlexNaviItem to one child, with int ordering values, an item id and a selection
 * flag.
 */
package io.realm;

import app.menu.item.FlexNaviItem;

/**
 * Accessors that FlexNaviItemBinding implements (the interface of its generated Realm proxy).
 */
public interface f3_2 {
    void setParent(FlexNaviItem value);

    String getItemId();

    int getPosition();

    void setRank(int value);

    void setChild(FlexNaviItem value);

    boolean isSelected();

    void setMenuGroupPosition(int value);

    void setItemId(String value);

    void setPosition(int value);

    void setSelected(boolean value);

    int getMenuGroupPosition();

    FlexNaviItem getChild();

    FlexNaviItem getParent();

    int getRank();
}
