package io.realm;

import app.catalog.Category;

/**
 * Accessors that SubCategory implements (the interface of its generated Realm proxy).
 */
public interface r1_2 {
    String getRealmId();

    boolean isSelected();

    int getPosition();

    String getKey();

    void setKey(String value);

    void setPosition(int value);

    void setSelected(boolean value);

    Category getCategory();

    boolean isActive();

    void setRealmId(String value);

    void setCategory(Category value);

    void setActive(boolean value);

    void setCount(Integer value);

    Integer getCount();
}
