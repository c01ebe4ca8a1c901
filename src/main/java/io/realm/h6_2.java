/*
 * Declares the Trademark accessors that Realm's generated proxy overrides; every field has a named
 * getter and setter. The list fields are raw RealmList types, so the compiler does not check their
 * elements. On a managed Trademark each such list is live and reflects later writes.
 */
package io.realm;

/**
 * Accessors that Trademark implements (the interface of its generated Realm proxy).
 */
public interface h6_2 {
    RealmList getAddresses();

    RealmList getAgents();

    String getApplicationNumber();

    String getCountryCode();

    String getDescription();

    RealmList getHolders();

    String getNotes();

    String getOwnerName();

    RealmList getOwners();

    RealmList getProducts();

    String getRealmId();

    String getRegistry();

    int getSourceBitmask();

    String getStatus();

    /**
     * A primitive long, so it is never null and is 0 until set.
     */
    long getUpdatedAt();

    boolean isConfirmed();

    void setAddresses(RealmList value);

    void setAgents(RealmList value);

    void setApplicationNumber(String value);

    void setConfirmed(boolean value);

    void setCountryCode(String value);

    void setDescription(String value);

    void setHolders(RealmList value);

    void setNotes(String value);

    void setOwnerName(String value);

    void setOwners(RealmList value);

    void setProducts(RealmList value);

    void setRealmId(String value);

    void setRegistry(String value);

    void setSourceBitmask(int value);

    void setStatus(String value);

    void setUpdatedAt(long value);
}
