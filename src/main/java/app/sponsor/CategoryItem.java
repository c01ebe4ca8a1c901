/*
 * Holds one sponsor place pattern as a Realm object, and each overridden method reads or writes a
 * single field directly.
 */
package app.sponsor;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.r5_2;

/**
 * A sponsor place pattern (Realm class "SponsorMultiBindingContent"): the place ids it matches, "*"
 * standing for any text, and the place kind they must have.
 */
public class CategoryItem extends RealmObject implements Identifiable, r5_2 {
    /**
     * Primary key, stored as realmId; getId returns the same value through getRealmId.
     */
    @PrimaryKey
    @RealmField("realmId")
    String id;

    /**
     * Read by Oa and written by Ub.
     */
    public String sponsorPlacePattern;
    /**
     * Stored as sponsorPlaceKind; E1 reads it and C0 writes it.
     */
    @RealmField("sponsorPlaceKind")
    public String placeKind;
    /**
     * Package-private like flags, reached through isConfirmed and setConfirmed, with getFlags and
     * setFlags for flags.
     */
    boolean confirmed;
    int flags;


    @Override
    public void C0(String realmSet$description) {
        placeKind = realmSet$description;
    }

    @Override
    public String E1() {
        return placeKind;
    }

    @Override
    public String Oa() {
        return sponsorPlacePattern;
    }

    @Override
    public void Ub(String realmSet$name) {
        sponsorPlacePattern = realmSet$name;
    }

    @Override
    public String getRealmId() {
        return id;
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int realmSet$flags) {
        flags = realmSet$flags;
    }

    @Override
    public void setConfirmed(boolean realmSet$confirmed) {
        confirmed = realmSet$confirmed;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return getRealmId();
    }
}
