/*
 * Holds one sponsor record as a Realm object. Each overridden method reads or writes a single
 * field directly, and getId returns the same value as getRealmId.
 */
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
 * A sponsor (Realm class "Sponsor"): its banner image, the action a tap on the banner runs, the
 * place it is bound to directly, the place patterns it includes and excludes, and its advertiser.
 */
public class Category extends RealmObject implements Identifiable, v5_2 {

    /**
     * Primary key, stored under the name realmId; both getRealmId and getId return it.
     */
    @PrimaryKey
    @RealmField("realmId")
    public String id;
    /**
     * Read by j3; the excludes list below is read by ea.
     */
    public RealmList<CategoryItem> includes;
    public RealmList<CategoryItem> excludes;
    /**
     * Read by a3 and written by Ga; actionParam, read by x1 and written by n6, holds the value
     * that goes with it.
     */
    public @Nullable String actionKind;
    public @Nullable String actionParam;
    /**
     * Package-private; other code reaches it only through isConfirmed and setConfirmed.
     */
    boolean confirmed;
    /**
     * Plain int, read and written unchanged through getFlags and setFlags.
     */
    int flags;
    /**
     * Read by y4 and written by c4; the advertiser below is read by z7 and written by ba.
     */
    public @Nullable SponsorSettings sponsorPlace;
    public @Nullable RealmSimpleItem advertiser;
    /**
     * Stored under the name image; q0 reads it and c1 writes it.
     */
    @RealmField("image")
    public PersonEntity bannerFile;

    @Override
    public void Ga(String realmGet$label) {
        actionKind = realmGet$label;
    }

    @Override
    public String getRealmId() {
        return id;
    }

    @Override
    public String a3() {
        return actionKind;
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
        bannerFile = realmGet$details;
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
        return this.excludes;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return getRealmId();
    }

    @Override
    public RealmList j3() {
        return this.includes;
    }

    @Override
    public void n6(String note) {
        this.actionParam = note;
    }

    /**
     * p9 stores the given list as excludes, and wb stores into includes.
     */
    @Override
    public void p9(RealmList categoryBindings) {
        this.excludes = categoryBindings;
    }

    @Override
    public PersonEntity q0() {
        return bannerFile;
    }

    @Override
    public void wb(RealmList categoryBindings) {
        includes = categoryBindings;
    }

    @Override
    public String x1() {
        return actionParam;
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
