/*
 * Realm model of a hall. HallRepository reads and writes its confirmed flag and its source
 * bitmask, and stands point to it through Stand.hall, which Realm mirrors back into stands.
 * getId() exposes the primary key realmId. code and location are stored under the Realm field
 * names "name" and "orderKey".
 */
package venue;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.RealmResults;

public class Hall extends RealmObject implements Identifiable {
    @RealmField("name")
    public String code;
    @Nullable
    public String extra;
    @RealmField("orderKey")
    public String location;
    @Nullable
    public String note;
    /**
     * Read-only backlink that Realm computes from Stand.hall. Only managed halls have it filled
     * in.
     */
    @LinkingObjects("hall")
    public RealmResults<Stand> stands;

    @PrimaryKey
    public String realmId;

    public String label;
    public String description;
    /**
     * HallRepository sets this to true on save, copy and findHallById. Its unconfirmed sweep
     * touches only halls where this is false.
     */
    boolean confirmed;
    /**
     * Holds an EntityFlag set, written with EntityFlag.getBitmask and read back with
     * EntityFlag.parseBitmask through HallRepository.getSources.
     */
    int bitmask;

    /**
     * Clears the backlink field on a new unmanaged instance.
     */
    public Hall(){
        this.setStands(null);
    }

    public String getNote(){ return note; }

    public void setNote(String note){ this.note= note; }

    public void setStands(RealmResults stands) {
        this.stands =stands;
    }

    public String getCode() {
        return code;
    }

    public String getExtra(){ return extra; }

    public void setExtra(String extra){ this.extra = extra; }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRealmId() {
        return realmId;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public String getId() {
        return getRealmId();
    }

    public int getBitmask() {
        return bitmask;
    }

    public String getDescription() {
        return description;
    }

    public void setConfirmed(boolean isConfirmed) {
        this.confirmed = isConfirmed;
    }

    public void setRealmId(String id) {
        this.realmId = id;
    }

    public void setBitmask(int bitmask) {
        this.bitmask = bitmask;
    }

    /** The hall's name as lists and the hall plan show it: its description. */
    public String getDisplayName() {
        // StandPlacement.toString prints this same description field for the stand's hall.
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) { this.label = label; }

    public String getLabel() {
        return label;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}
