/*
 * Realm model that binds an exhibitor to a stand, with a binding type and an optional sort key.
 * The type is stored as its enum name in typeName, and getType and setType convert it. compareTo
 * orders placements by sort key, then by type rank, then by stand description. toString joins the
 * hall and stand descriptions.
 */
package venue;

import javax.annotation.Nullable;

import app.catalog.SubCategory;
import app.data.Identifiable;
import app.exhibitor2.ExhibitorRealm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.RealmList;

public class StandPlacement extends RealmObject implements Identifiable,Comparable {

    @PrimaryKey
    String realmId;
    boolean confirmed;
    int bitmask;
    /**
     * Holds StandBindingType.name(). getType parses it with valueOf, which throws for null or an
     * unknown name.
     */
    String typeName;
    public @Nullable String sortKey;
    public Stand stand;
    public RealmList<SubCategory> items;
    /**
     * Stored as "exhibitor"; getExhibitor and getLocation both return it.
     */
    @RealmField("exhibitor")
    public ExhibitorRealm location;

    public StandPlacement(){
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName=typeName;
    }

    public ExhibitorRealm getExhibitor() {
        return location;
    }

    public ExhibitorRealm getLocation() {
        return location;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setLocation(ExhibitorRealm location) {
        this.location=location;
    }

    public void setStand(Stand stand) {
        this.stand=stand;
    }

    // Sort keys win when both are set; otherwise same types compare by stand description,
    // different types rank MAIN before SECONDARY before SPECIAL.
    public int compareWith(StandPlacement o) {
        // A sort key decides when both sides have one. A placement with a key comes before one
        // without; only when neither has a key do the type rules apply.
        if (this.getSortKey() != null && o.getSortKey() != null) {
            // Example: keys "a" and "b" give a negative result, so "a" sorts first.
            return this.getSortKey().compareTo(o.getSortKey());
        }
        else if (this.getSortKey() != null || o.getSortKey() != null) {
            return this.getSortKey() != null ? -1 : 1;
        }
        else if (this.getType().equals(o.getType())) {
            // Needs both stands and their descriptions to be non-null.
            return this.getStand().getDescription().compareTo(o.getStand().getDescription());
        }
        else if (this.getType() == StandBindingType.MAIN) {
            // Example: this MAIN and o SPECIAL gives -1, so MAIN comes first.
            return -1;
        }
        else if (this.getType() == StandBindingType.SECONDARY && o.getType() == StandBindingType.MAIN) {
            // Example: this SECONDARY and o SPECIAL skips this branch and returns -1 below.
            return 1;
        }
        else if (this.getType() == StandBindingType.SECONDARY) {
            return -1;
        }
        else if (this.getType() == StandBindingType.SPECIAL) {
            // The types differ here, so o is MAIN or SECONDARY and SPECIAL sorts after it.
            return 1;
        }
        else {
            // Reached only when the types differ and this type is none of the three named
            // constants.
            return 0;
        }
    }

    public StandBindingType getType() {
        return StandBindingType.valueOf(this.getTypeName());
    }

    public String getRealmId() {
        return realmId;
    }

    public void setType(StandBindingType type) {
        this.setTypeName(type.name());
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getBitmask() {
        return bitmask;
    }

    @Override
    public int compareTo(Object o) {
        // An argument that is not a StandPlacement throws ClassCastException.
        return compareWith((StandPlacement) o);
    }

    public void setBitmask(int bitmask) {
        this.bitmask=bitmask;
    }

    public void setConfirmed(boolean isConfirmed) {
        this.confirmed=isConfirmed;
    }

    public void setRealmId(String id) {
        this.realmId=id;
    }

    @Override
    public String getId() {
        return getRealmId();
    }

    public void setSortKey(String sortKey) {
        this.sortKey=sortKey;
    }

    public void setItems(RealmList items) {
        this.items=items;
    }

    public Stand getStand() {
        return stand;
    }

    public RealmList getItems() {
        return items;
    }

    @Override
    public String toString() {
        // Example: hall description "East" and stand description "12" give "East 12". Needs the
        // stand and its hall to be set.
        return getStand().getHall().getDescription() + " " + getStand().getDescription();
    }

}
