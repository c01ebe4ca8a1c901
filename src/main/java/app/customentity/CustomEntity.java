/*
 * Realm-stored record with a string primary key, a bitmask of source flags, a confirmed flag,
 * optional text, owner and detail-page links, and two lists of linked objects. Several Java fields
 * are stored under other Realm field names through @RealmField, so queries must use the stored
 * names such as "properties", "categoryBindings", "detailPage" and "lowerCaseSearchString" (the
 * last one holds parentId). The extraData string is read as pipe-separated key=value pairs by the
 * two extra-data helpers. getId returns the primary key, so Identifiable lookups and the
 * repository's realmId queries use the same value.
 */
package app.customentity;

import androidx.annotation.Nullable;

import app.catalog.SubCategory;
import app.data.Identifiable;
import app.realm.CalendarContext;
import app.realm.ShareContext;
import app.section.DetailPage;
import app.sync.SyncEntry;
import app.tags.Tagged;

import de.elmenex.messeapp.core.legacy.tools.ActionType;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.util.HashMap;
import java.util.Map;

public class CustomEntity extends RealmObject implements Identifiable, Tagged {

    @RealmField("properties")
    public RealmList<SyncEntry> bindings;
    @PrimaryKey
    public String realmId;
    /**
     * Packed source flags: the repository decodes and re-encodes them through EntityFlag to track
     * which data sources supplied this entity.
     */
    int bitmask;
    /**
     * Saving through the repository sets this to true, and its unconfirmed sweep only touches
     * entities where it is false.
     */
    boolean confirmed;
    @Nullable
    public String extraData;
    @Nullable
    public String label;
    @Nullable
    public ShareContext ownerType;
    @Nullable
    public CalendarContext ownerRef;
    @Nullable
    @RealmField("detailPage")
    public DetailPage settings;
    @Nullable
    @RealmField("lowerCaseSearchString")
    public String parentId;
    @RealmField("categoryBindings")
    public RealmList<SubCategory> linkedItems;

    public CustomEntity() {
    }

    @Nullable
    public Map<String, String> getExtraDataMap() {
        // Example: "a=1|b|c=2=3" yields {a=1}, because "b" splits into one part and "c=2=3" into
        // three, and only two-part pairs are kept. A later duplicate key overwrites an earlier
        // one. A null extraData gives null, not an empty map.
        if (getExtraData() == null) return null;
        Map<String, String> data = new HashMap<>();
        String[] list = getExtraData().split("\\|");
        for (String s : list) {
            String[] keyValue = s.split("=");
            if (keyValue.length == 2)
                data.put(keyValue[0], keyValue[1]);

        }
        return data;
    }

    @Nullable
    public String getExtraDataFirstPart() {
        // split always keeps the first segment, so "x|y" gives "x" and a string without '|' is
        // returned whole.
        return getExtraData() == null ? null : getExtraData().split("\\|")[0];
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOwnerRef(CalendarContext ownerRef) {
        this.ownerRef = ownerRef;
    }

    public void setSettings(DetailPage settings) {
        this.settings = settings;
    }

    @Nullable
    public ActionType getLabelledEntity() {
        // The label is read as an action type name (NONE when unknown), and a null label gives null without
        // a lookup.
        return getLabel() == null ? null : ActionType.fromValue(getLabel());
    }

    /**
     * Maps each binding's label to its code. When two bindings share a label, the later one in
     * list order wins. The bindings list must not be null here.
     */
    public Map<String, String> getBindingMap() {
        Map<String, String> labels = new HashMap<>();
        for (SyncEntry binding : getBindings())
            labels.put(binding.getLabel(), binding.getCode());

        return labels;
    }

    public String getKey() {
        return realmId;
    }

    public void setKey(String key) {
        this.realmId = key;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setOwnerType(@Nullable ShareContext ownerType) {
        this.ownerType = ownerType;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public int getBitmask() {
        return bitmask;
    }

    public void setBitmask(int bitmask) {
        this.bitmask = bitmask;
    }

    public RealmList<SyncEntry> getBindings() {
        return bindings;
    }

    public void setBindings(RealmList bindings) {
        this.bindings = bindings;
    }

    /**
     * The Identifiable id is the primary key realmId, the same value getKey returns.
     */
    @Override
    public String getId() {
        return getKey();
    }

    public @Nullable
    ShareContext getOwnerType() {
        return ownerType;
    }

    @Nullable
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public @Nullable
    String getExtraData() {
        return extraData;
    }

    public DetailPage getSettings() {
        return settings;
    }

    public void setLinkedItems(RealmList linkedItems) {
        this.linkedItems = linkedItems;
    }

    public RealmList<SubCategory> getLinkedItems() {
        return linkedItems;
    }

    public CalendarContext getOwnerRef() {
        return ownerRef;
    }


}
