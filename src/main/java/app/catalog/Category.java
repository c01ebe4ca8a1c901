/*
 * Realm model of one category: its key and stored type name, display texts, a parent link, a
 * linked RealmTypedItem, and backlinks to child categories and SubCategory rows. The short-named
 * interface methods are plain getters and setters over these fields, next to longer-named
 * accessors that return the same values. CategoryRepository uses c, d, b and e to read and write
 * sourceBitmask and confirmed, which track which sources supplied the row and whether the latest
 * load confirmed it. isDescendantOf follows the parent links, while hasChildren queries a realm
 * that it opens and closes itself.
 */
package app.catalog;

import androidx.annotation.Nullable;

import app.data.Identifiable;
import app.res.AppHolder;

import filemanager.PersonEntity;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;
import io.realm.t1_2;

public class Category extends RealmObject implements Identifiable, t1_2 {
    @PrimaryKey
    String realmId;
    /**
     * Holds an enum constant name such as "EXHIBITOR", not the lowercase stringRep;
     * getCategoryType converts it back with valueOf.
     */
    @RealmField("categoryTypeName")
    String categoryType;
    /**
     * Stored as column categoryId. findCategory queries it, isDescendantOf compares ancestors by
     * it, and CategoryRepository.assignId hashes it together with the type name.
     */
    @RealmField("categoryId")
    public String key;
    public String label;
    @Nullable
    public String subtitle;
    public String description;
    @Nullable
    public String iconUrl;
    @Nullable
    public String logoUrl;
    public boolean visible;
    /**
     * Set for categories the content server made up rather than the event's own (schema column
     * "synthetic").
     */
    public boolean synthetic;
    /** The order key the lists sort by (the category's "orderkey" attribute). */
    @Nullable
    public String orderKey;
    @Nullable
    public Category parentCategory;
    @Nullable
    public RealmTypedItem badge;
    /**
     * Backlinks that Realm computes for managed objects: SubCategory rows whose category is this
     * one, and categories whose parentCategory is this one.
     */
    @LinkingObjects("category")
    public RealmResults<SubCategory> subCategoryLinks;
    @LinkingObjects("parentCategory")
    public RealmResults<Category> childCategories;
    @Nullable
    public PersonEntity metadata;
    /**
     * EntityFlag bitmask, read and written through c and d.
     */
    int sourceBitmask;
    /**
     * Written through e. Repository saves and findCategory set it true, setEnabledForAll(false)
     * can clear it, and the unconfirmed sweeps select the rows where it is false.
     */
    boolean confirmed;

    public Category() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setChildCategories(null);
        setSubCategoryLinks(null);
    }

    /**
     * Stores the constant's name, so CategoryType.NEWS is kept as "NEWS", not "news".
     */
    public Category(CategoryType entityType) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setChildCategories(null);
        setSubCategoryLinks(null);
        setCategoryType(entityType);
    }

    @Override
    public RealmTypedItem D9() {
        return badge;
    }

    @Override
    public PersonEntity E0() {
        return metadata;
    }

    @Override
    public void S0(PersonEntity entity) {
        metadata = entity;
    }

    @Override
    public void U9(String key) {
        this.key = key;
    }

    @Override
    public String Y9() {
        return key;
    }

    public CategoryType getCategoryType() {
        // Enum.valueOf throws for a stored value that is not a constant name, such as the
        // stringRep "organization", and for null.
        return CategoryType.valueOf(Eb());
    }

    @Override
    public String Z9() {
        return iconUrl;
    }

    /**
     * A null id matches any category. Otherwise the category itself is never compared; the
     * ancestors' keys are. Example: C has parent B, which has parent A. C.isDescendantOf(A's key)
     * checks B, misses, recurses on B, and matches A, giving true. A root category gives false.
     */
    public boolean isDescendantOf(@Nullable String id) {
        if (id == null) {
            return true;

        } else if (l8() == null) {
            return false;

        } else if (l8().Y9().equals(id)) {
            return true;
        } else {
            return l8().isDescendantOf(id);
        }
    }

    @Override
    public String Eb() {
        return categoryType;
    }

    @Override
    public String a() {
        return realmId;
    }

    @Override
    public boolean a7() {
        return visible;
    }

    @Override
    public void aa(Category parent) {
        parentCategory = parent;
    }

    public String getRealmId() {
        return realmId;
    }

    @Nullable
    public Category getParent() {
        return parentCategory;
    }

    public RealmResults<Category> getChildren() {
        return childCategories;
    }

    @Nullable
    public RealmTypedItem getTypedItem() {
        return badge;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Same value as getLabel, getName and j.
     */
    public String getTitle() {
        return label;
    }

    @Nullable
    public String getSortKey() {
        return orderKey;
    }

    /** Hidden: the category's "visible" attribute said false (CategoryParser). */
    public boolean isHidden() {
        return !visible;
    }

    public boolean isSynthetic() {
        return synthetic;
    }

    public boolean hasChildren() {
        boolean result;
        // A child is any category whose parentCategory has this realmId. try-with-resources closes
        // the realm before the result is returned.
        try (Realm realm = AppHolder.getService().getRealm()) {
            result = realm
                    .where(Category.class)
                    .equalTo("parentCategory.realmId", this.a())
                    .findFirst() != null;
        }
        return result;
    }

    @Override
    public boolean b() {
        return confirmed;
    }

    public RealmResults<SubCategory> getSubCategoryLinks() {
        return subCategoryLinks;
    }

    @Override
    public int c() {
        return sourceBitmask;
    }

    public RealmResults<Category> getChildCategories() {
        return childCategories;
    }

    @Override
    public void d(int priority) {
        sourceBitmask = priority;
    }

    @Override
    public void db(String url) {
        iconUrl = url;
    }

    public void setSubCategoryLinks(RealmResults subCategoryLinks) {
        this.subCategoryLinks = subCategoryLinks;
    }

    @Override
    public void e(boolean active) {
        confirmed = active;
    }

    @Override
    public void e5(String type) {
        categoryType = type;
    }

    public void setChildCategories(RealmResults childCategories) {
        this.childCategories = childCategories;
    }

    @Override
    public void f(String realmId) {
        this.realmId = realmId;
    }

    public void setCategoryType(CategoryType entityType) {
        e5(entityType.name());
    }

    @Override
    public String getId() {
        return a();
    }

    @Override
    public void h(String text) {
        label = text;
    }

    @Override
    public String i() {
        return description;
    }

    @Override
    public String j() {
        return label;
    }

    @Override
    public void k(String text) {
        description = text;
    }

    @Override
    public String l() {
        return subtitle;
    }

    @Override
    public Category l8() {
        return parentCategory;
    }

    @Override
    public void m(String text) {
        subtitle = text;
    }

    @Override
    public void m7(RealmTypedItem item) {
        badge = item;
    }

    @Override
    public void r6(boolean flag) {
        visible = flag;
    }

    @Override
    public String v0() {
        return logoUrl;
    }

    @Override
    public void z0(String url) {
        logoUrl = url;
    }

    // The names the category list and the exhibitor parser read.
    public String getName() { return label; }
    public String getOrderKey() { return orderKey; }
    public String getCategoryId() { return key; }
    /** The text a category list's filter matches besides the name: the category's key, as stored ("" without one). */
    public String getSearchText() { return key != null ? key : ""; }
    public Category getParentCategory() { return parentCategory; }
}
