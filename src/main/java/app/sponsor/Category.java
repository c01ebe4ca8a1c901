package app.sponsor;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import filemanager.PersonEntity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.v5_2;

/**
 * Realm object holding two CategoryItem lists, optional links to a sponsor place and an
 * advertiser, and its details.
 */
public class Category extends RealmObject implements Identifiable, v5_2 {

    @PrimaryKey
    @RealmField("realmId")
    public String id;
    public RealmList<CategoryItem> primaryItems;
    public RealmList<CategoryItem> secondaryItems;
    public @Nullable String label;
    public @Nullable String note;
    /**
     * confirmed and flags are package-private, so outside the package they are reached only
     * through the accessors.
     */
    boolean confirmed;
    int flags;
    public @Nullable SponsorSettings sponsorPlace;
    public @Nullable RealmSimpleItem advertiser;
    public PersonEntity details;

    @Override
    public void Ga(String realmGet$label) {
        label = realmGet$label;
    }

    @Override
    public String getRealmId() {
        return id;
    }

    @Override
    public String a3() {
        return label;
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public void ba(RealmSimpleItem realmGet$advertiser) {
        advertiser = realmGet$advertiser;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void c1(PersonEntity realmGet$details) {
        details = realmGet$details;
    }

    @Override
    public void c4(SponsorSettings realmGet$sponsorPlace) {
        sponsorPlace = realmGet$sponsorPlace;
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
    public RealmList ea() {
        return this.secondaryItems;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * getId returns getRealmId, so id is the single identifier for both.
     */
    @Override
    public String getId() {
        return getRealmId();
    }

    @Override
    public RealmList j3() {
        return this.primaryItems;
    }

    @Override
    public void n6(String note) {
        this.note = note;
    }

    /**
     * p9 stores the given list as secondaryItems, and wb stores into primaryItems. The parameter
     * name does not match the field it is assigned to.
     */
    @Override
    public void p9(RealmList categoryBindings) {
        this.secondaryItems = categoryBindings;
    }

    @Override
    public PersonEntity q0() {
        return details;
    }

    @Override
    public void wb(RealmList categoryBindings) {
        primaryItems = categoryBindings;
    }

    @Override
    public String x1() {
        return note;
    }

    @Override
    public SponsorSettings y4() {
        return sponsorPlace;
    }

    @Override
    public RealmSimpleItem z7() {
        return advertiser;
    }
}
