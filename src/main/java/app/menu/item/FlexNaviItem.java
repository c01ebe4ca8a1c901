package app.menu.item;

import androidx.annotation.Nullable;

import app.catalog4.ListFilter;
import app.data.Identifiable;
import app.listing2.SortOrder;
import app.realm.ShareContext;

import filemanager.PersonEntity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.h3_2;

/**
 * Menu item stored in Realm. Enum-valued data is kept as name() strings, and the typed accessors
 * below convert it back.
 */
public class FlexNaviItem extends RealmObject implements Identifiable, h3_2 {
    @PrimaryKey
    public String realmId;
    /**
     * Backs isSelected and setSelected. The repositories set it to true on save and sweep items
     * where it is false.
     */
    boolean confirmed;
    /**
     * Holds the EntityFlag bitmask written by the repositories' setFilterSet, not a display order.
     */
    int position;
    String eventType;
    String itemTypeName;
    @Nullable
    String flexNaviItemTypeName;
    @Nullable
    public String curatedModeString;
    public String label;
    @Nullable
    public String header;
    @Nullable
    public String heading;
    @Nullable
    public String subtitle;
    @Nullable
    public String shortTitle;
    @Nullable
    public String title;
    @Nullable
    public String summary;
    @Nullable
    public String detail;
    @Nullable
    public String description;
    @Nullable
    public String note;
    public boolean flagged;
    @Nullable
    public PersonEntity source;
    @Nullable
    public ShareContext payload;
    @Nullable
    public String iconUrl;
    @Nullable
    public String imageUrl;
    @Nullable
    public String linkUrl;
    @Nullable
    public String bannerUrl;
    @Nullable
    public String thumbnailUrl;
    @Nullable
    public String groupName;

    /**
     * Returns null when no name is stored. A stored name that is not a SortOrder constant makes
     * valueOf throw IllegalArgumentException.
     */
    public SortOrder getContentType() {
        if (null == d4()) {
            return null;
        }
        return SortOrder.valueOf(d4());
    }

    /**
     * EVENT_DATE_LIST_ITEM always qualifies. DAY_LIST_ITEM qualifies only when curatedModeString
     * is "eventdates". Anything else never qualifies.
     */
    private boolean isEventDateItem() {
        // This guard must run before getItemType, because valueOf throws on a null name.
        if (null == D3()) {
            return false;
        }

        MenuItemType itemType = getItemType();
        if (MenuItemType.EVENT_DATE_LIST_ITEM == itemType) {
            return true;

        } else if (MenuItemType.DAY_LIST_ITEM == itemType) {
            return "eventdates".equals(xa());

        } else {
            return false;
        }
    }

    /**
     * Throws if itemTypeName is null or is not the name of a MenuItemType constant.
     */
    public MenuItemType getItemType() {
        return MenuItemType.valueOf(D3());
    }

    @Override
    public void a1(PersonEntity source) {
        this.source = source;
    }

    @Override
    public void N6(String detail) {
        this.detail = detail;
    }

    @Override
    public void o8(String heading) {
        this.heading = heading;
    }

    @Override
    public void J(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    @Override
    public void W1(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void Pb(String description) {
        this.description = description;
    }

    @Override
    public void y9(String note) {
        this.note = note;
    }

    @Override
    public String D3() {
        return itemTypeName;
    }

    @Override
    public void Cc(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    @Override
    public void setSelected(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void O2(String group) {
        this.groupName = group;
    }

    @Override
    public void E5(String title) {
        this.title = title;
    }

    @Override
    public void W3(boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public void Z3(String summary) {
        this.summary = summary;
    }

    /**
     * Returns null for items that are not event-date items. A null or unknown eventType falls back
     * to CURATED instead of throwing.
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
     * listFilter must not be null, because name() is called on it directly.
     */
    public void setEventTypeEnum(ListFilter listFilter) {
        hb(listFilter.name());
    }

    public void setContentType(SortOrder contentType) {
        // A null contentType leaves the stored name unchanged, so this method can never clear it.
        if (contentType != null) {
            j9(contentType.name());
        }
    }

    /**
     * Stores the constant's name so that getItemType can read it back. A null itemType throws.
     */
    public void setItemType(MenuItemType itemType) {
        Cc(itemType.name());
    }

    @Override
    public String z1() {
        return subtitle;
    }

    @Override
    public String L() {
        return shortTitle;
    }

    @Override
    public String Q2() {
        return detail;
    }

    @Override
    public void a0(ShareContext payload) {
        this.payload = payload;
    }

    @Override
    public String mb() {
        return heading;
    }

    @Override
    public String kc() {
        return note;
    }

    @Override
    public void n(String label) {
        this.label = label;
    }

    @Override
    public void O0(String url) {
        this.imageUrl = url;
    }

    @Override
    public void yc(String curatedModeString) {
        this.curatedModeString = curatedModeString;
    }

    @Override
    public String J6() {
        return summary;
    }

    @Override
    public PersonEntity j2() {
        return source;
    }

    @Override
    public String f1() {
        return imageUrl;
    }

    @Override
    public String Da() {
        return eventType;
    }

    @Override
    public String o() {
        return label;
    }

    @Override
    public String xa() {
        return curatedModeString;
    }

    @Override
    public boolean y8() {
        return flagged;
    }

    @Override
    public String e4() {
        return linkUrl;
    }

    @Override
    public void q8(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String W() {
        return thumbnailUrl;
    }

    @Override
    public void s(String header) {
        this.header = header;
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
    public ShareContext M() {
        return payload;
    }

    @Override
    public String e9() {
        return iconUrl;
    }

    @Override
    public String u() {
        return header;
    }

    @Override
    public void S(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public String J2() {
        return title;
    }

    @Override
    public void ya(String url) {
        this.linkUrl = url;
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
     * getId and getItemId both return realmId.
     */
    @Override
    public String getId() {
        return getItemId();
    }

    @Override
    public String S4() {
        return groupName;
    }

    @Override
    public void K4(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    @Override
    public String o4() {
        return description;
    }

    @Override
    public String b9() {
        return bannerUrl;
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
