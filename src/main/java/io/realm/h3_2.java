/*
 * Declares the FlexNaviItem accessors that Realm's generated proxy overrides; FlexNaviItemBinding
 * links these items as parent and child. Most fields are strings. A ShareContext and a
 * PersonEntity are the only links, position is an int, and selection and autorotation are
 * booleans.
 */
package io.realm;

import app.realm.ShareContext;
import filemanager.PersonEntity;

/**
 * Accessors that FlexNaviItem implements (the interface of its generated Realm proxy).
 */
public interface h3_2 {
    /**
     * On a managed item this stores a reference to the ShareContext row, and null clears the link.
     */
    void setShareContext(ShareContext value);

    void setFile(PersonEntity value);

    String getFilter();

    void Cc(String value);

    String D3();

    String d4();

    String Da();

    String getUrl();

    void setCategoryType(String value);

    String getIcon();

    String getBackgroundColor();

    String getItemId();

    int getPosition();

    void hb(String value);

    boolean isSelected();

    void setButtonTitle(String value);

    String getCategoryType();

    PersonEntity getFile();

    String getNewsSourceId();

    void j9(String value);

    void setFilter(String value);

    String getEntityType();

    String getButtonTitle();

    ShareContext getShareContext();

    String getParentCategoryId();

    void setLabel(String value);

    void setPersonFunctionId(String value);

    String getLabel();

    void setBackgroundColor(String value);

    void setEntityId(String value);

    String getDescription();

    void setParentCategoryId(String value);

    void setDescription(String value);

    String getPersonFunctionId();

    void setIcon(String value);

    void setMode(String value);

    void setCategoryId(String value);

    String getEntityId();

    void setItemId(String value);

    /**
     * Position is a primitive int, 0 until set, so ordering code never meets a null here.
     */
    void setPosition(int value);

    void setSelected(boolean value);

    String getCategoryId();

    String getMode();

    void setSubtitle(String value);

    /**
     * A primitive boolean, so it is false until set. Its getter is named getAutorotate, not with
     * an is prefix.
     */
    void setAutorotate(boolean value);

    String getNavigationTarget();

    boolean getAutorotate();

    void setEntityType(String value);

    void setUrl(String value);

    void setNavigationTarget(String value);

    String getSubtitle();

    void setNewsSourceId(String value);
}
