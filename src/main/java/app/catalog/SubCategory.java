/*
 * Realm model binding a Category to one entity key, with its own realmId, a selection flag, a
 * position, an active flag and an optional count. Category.subCategoryLinks lists these rows
 * through their category field.
 */
package app.catalog;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.r1_2;

/**
 * Realm model. position is written through setPosition(), and selected through setSelected().
 */
public class SubCategory extends RealmObject implements Identifiable, r1_2 {
    public Category category;
    /** The id of the entity the category is bound to (setKey), queried as entityRealmId. */
    @RealmField("entityRealmId")
    public String name;
    @PrimaryKey
    String realmId;
    /**
     * The selection flag is stored in a column named confirmed, so queries on "confirmed" filter
     * by selection.
     */
    @RealmField("confirmed")
    boolean selected;
    /**
     * Null when no count has been set.
     */
    @Nullable
    public Integer count;
    int position;
    public boolean active;

    /**
     * New instances start active.
     */
    public SubCategory() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setActive(true);
    }

    @Override
    public String getKey() {
        return name;
    }

    @Override
    public void setKey(String value) {
        name = value;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public String getRealmId() {
        return realmId;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int order) {
        position = order;
    }

    /**
     * Sets selected, so a repository calling setSelected() changes selection here.
     */
    @Override
    public void setSelected(boolean enabled) {
        selected = enabled;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    @Override
    public String getId() {
        // Returns the same value as getRealmId.
        return getRealmId();
    }

    @Override
    public void setCategory(Category parent) {
        category = parent;
    }

    @Override
    public void setActive(boolean flag) {
        active = flag;
    }

    @Override
    public void setCount(@Nullable Integer value) {
        count = value;
    }

    @Override
    public @Nullable Integer getCount() {
        return count;
    }
}
