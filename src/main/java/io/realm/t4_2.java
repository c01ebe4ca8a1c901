/*
 * Declares the RealmProduct accessors that Realm's generated proxy overrides; every field has a
 * named getter and setter. The list fields are raw RealmList types, so the compiler does not check
 * their elements. On a managed product these lists are live views of stored data.
 */
package io.realm;

import app.catalog.Category;
import java.util.Date;

/**
 * Accessors that RealmProduct implements (the interface of its generated Realm proxy).
 */
public interface t4_2 {
    RealmList getAttachments();

    String getBarcode();

    String getBrand();

    RealmList getBundles();

    String getDescription();

    /**
     * The start and end values are Date objects and may be null, unlike the primitive priority,
     * timestamp and version.
     */
    Date getEndDate();

    RealmList getExtras();

    String getImageUrl();

    RealmList getItems();

    String getKey();

    RealmList getLabels();

    String getName();

    String getNote();

    Category getPrice();

    int getPriority();

    Date getStartDate();

    String getSummary();

    RealmList getTags();

    long getTimestamp();

    String getTitle();

    RealmList getVariants();

    /**
     * A primitive long, so it is never null and is 0 until set.
     */
    long getVersion();

    boolean isConfirmed();

    void setAttachments(RealmList value);

    void setBarcode(String value);

    void setBrand(String value);

    void setBundles(RealmList value);

    void setConfirmed(boolean value);

    void setDescription(String value);

    void setEndDate(Date value);

    void setExtras(RealmList value);

    void setImageUrl(String value);

    void setItems(RealmList value);

    void setKey(String value);

    void setLabels(RealmList value);

    void setName(String value);

    void setNote(String value);

    void setPrice(Category value);

    void setPriority(int value);

    void setStartDate(Date value);

    void setSummary(String value);

    void setTags(RealmList value);

    void setTimestamp(long value);

    void setTitle(String value);

    void setVariants(RealmList value);

    void setVersion(long value);
}
