/*
 * Realm model for one navigation menu entry: primary key, display text, navigation target,
 * category, media and styling fields, plus a confirmed flag and an integer position that
 * FlexNaviItemRepository uses as a bitmask of data-source flags. Two columns are stored under
 * other names, label as title and eventType as curatedModeString, and Realm queries must use the
 * stored names. Item type, content type and event type are kept as enum constant names in strings
 * and turned into enums by typed getters and setters, which differ in how they treat null or
 * unknown names.
 */
package app.menu.item;

import androidx.annotation.Nullable;

import app.catalog4.ListFilter;
import app.data.Identifiable;
import app.listing2.SortOrder;
import app.realm.ShareContext;

import filemanager.PersonEntity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.h3_2;

public class FlexNaviItem extends RealmObject implements Identifiable, h3_2 {
    /**
     * Primary key; repository queries refer to it by this column name.
     */
    @PrimaryKey
    public String realmId;
    /**
     * Written by setSelected, read by isSelected; repository queries filter on this column name.
     */
    boolean confirmed;
    /**
     * Holds the EntityFlag bitmask that FlexNaviItemRepository reads and writes through
     * getPosition and setPosition.
     */
    int position;
    /**
     * Stored as curatedModeString, the name removeInvalid queries on.
     */
    @RealmField("curatedModeString")
    String eventType;
    /**
     * Name of a MenuItemType constant, read through D3 and getItemType.
     */
    String itemTypeName;
    /**
     * Name of a SortOrder constant behind getContentType; null means none is set.
     */
    @Nullable
    String flexNaviItemTypeName;
    @Nullable
    public String navigationTarget;
    /**
     * Stored as title, the name removeInvalid queries on.
     */
    @RealmField("title")
    public String label;
    @Nullable
    public String categoryId;
    @Nullable
    public String parentCategoryId;
    @Nullable
    public String subtitle;
    @Nullable
    public String buttonTitle;
    @Nullable
    public String categoryType;
    @Nullable
    public String newsSourceId;
    @Nullable
    public String personFunctionId;
    @Nullable
    public String description;
    @Nullable
    public String entityType;
    public boolean autorotate;
    @Nullable
    public PersonEntity file;
    @Nullable
    public ShareContext shareContext;
    @Nullable
    public String icon;
    @Nullable
    public String backgroundColor;
    @Nullable
    public String url;
    @Nullable
    public String filter;
    @Nullable
    public String mode;
    @Nullable
    public String entityId;

    /**
     * Null when no name is stored; a name that is not a SortOrder constant makes valueOf throw
     * IllegalArgumentException.
     */
    public SortOrder getContentType() {
        if (null == d4()) {
            return null;
        }
        return SortOrder.valueOf(d4());
    }

    /**
     * EVENT_DATE_LIST_ITEM always qualifies. DAY_LIST_ITEM qualifies only when navigationTarget
     * is "eventdates". Anything else never qualifies.
     */
    private boolean isEventDateItem() {
        // Checked first because getItemType hands the stored name to valueOf, which throws on
        // null.
        if (null == D3()) {
            return false;
        }

        MenuItemType itemType = getItemType();
        if (MenuItemType.EVENT_DATE_LIST_ITEM == itemType) {
            return true;

        } else if (MenuItemType.DAY_LIST_ITEM == itemType) {
            // Comparing from the literal makes a null navigationTarget give false rather than
            // throw.
            return "eventdates".equals(getNavigationTarget());

        } else {
            return false;
        }
    }

    /**
     * Throws NullPointerException when no type name is stored and IllegalArgumentException for a
     * name outside MenuItemType.
     */
    public MenuItemType getItemType() {
        return MenuItemType.valueOf(D3());
    }

    @Override
    public void setFile(PersonEntity file) {
        this.file = file;
    }

    @Override
    public void setPersonFunctionId(String personFunctionId) {
        this.personFunctionId = personFunctionId;
    }

    @Override
    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    @Override
    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    @Override
    public String D3() {
        return itemTypeName;
    }

    @Override
    public void Cc(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    /**
     * Sets the confirmed column that repository queries filter on.
     */
    @Override
    public void setSelected(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    @Override
    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public void setAutorotate(boolean autorotate) {
        this.autorotate = autorotate;
    }

    @Override
    public void setNewsSourceId(String newsSourceId) {
        this.newsSourceId = newsSourceId;
    }

    /**
     * Null unless isEventDateItem holds; then eventType is parsed and any failure, including a
     * null or unknown name, yields CURATED. Example: a DAY_LIST_ITEM with navigationTarget
     * "eventdates" and no eventType returns CURATED.
     */
    public ListFilter getEventTypeEnum() {
        if (!isEventDateItem()) {
            return null;
        }

        try {
            return ListFilter.valueOf(Da());
        } catch (Exception e) {
            return ListFilter.CURATED;
        }
    }

    /**
     * Stores the constant's name through hb; a null argument throws NullPointerException.
     */
    public void setEventTypeEnum(ListFilter listFilter) {
        hb(listFilter.name());
    }

    /**
     * Null is ignored, keeping the current content type rather than clearing it.
     */
    public void setContentType(SortOrder contentType) {
        if (contentType != null) {
            j9(contentType.name());
        }
    }

    /**
     * Stores the constant's name through Cc; a null argument throws NullPointerException.
     */
    public void setItemType(MenuItemType itemType) {
        Cc(itemType.name());
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getButtonTitle() {
        return buttonTitle;
    }

    @Override
    public String getPersonFunctionId() {
        return personFunctionId;
    }

    @Override
    public void setShareContext(ShareContext shareContext) {
        this.shareContext = shareContext;
    }

    @Override
    public String getParentCategoryId() {
        return parentCategoryId;
    }

    @Override
    public String getEntityType() {
        return entityType;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void setNavigationTarget(String navigationTarget) {
        this.navigationTarget = navigationTarget;
    }

    @Override
    public String getNewsSourceId() {
        return newsSourceId;
    }

    @Override
    public PersonEntity getFile() {
        return file;
    }

    @Override
    public String getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public String Da() {
        return eventType;
    }

    public String getEventType() {
        return eventType;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getNavigationTarget() {
        return navigationTarget;
    }

    @Override
    public boolean getAutorotate() {
        return autorotate;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getMode() {
        return mode;
    }

    @Override
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void hb(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getItemId() {
        return realmId;
    }

    @Override
    public ShareContext getShareContext() {
        return shareContext;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String getCategoryType() {
        return categoryType;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String d4() {
        return flexNaviItemTypeName;
    }

    @Override
    public void j9(String flexNaviItemTypeName) {
        this.flexNaviItemTypeName = flexNaviItemTypeName;
    }

    /**
     * The Identifiable id is the Realm primary key.
     */
    @Override
    public String getId() {
        return getItemId();
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getFilter() {
        return filter;
    }

    @Override
    public boolean isSelected() {
        return confirmed;
    }

    @Override
    public void setItemId(String id) {
        this.realmId = id;
    }
}
