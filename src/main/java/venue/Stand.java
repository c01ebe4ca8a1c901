/*
 * Realm model of a stand inside a hall. It holds its own fields and a to-one link to its Hall.
 * Placements, products and promotions reach it through Realm backlinks. StandRepository manages
 * its confirmed flag and source bitmask in the same way HallRepository does for halls. getId()
 * returns the primary key realmId.
 */
package venue;

import androidx.annotation.Nullable;

import app.data.Identifiable;
import app.model.RealmEntityModel;
import app.product.data.RealmProduct;

import io.realm.RealmObject;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.RealmResults;

public class Stand extends RealmObject implements Identifiable {
    /**
     * Stored under the Realm field name "displayName".
     */
    @RealmField("displayName")
    public String label;
    public String code;
    /**
     * Stored as "orderKey", the same stored name Hall uses for its location.
     */
    @RealmField("orderKey")
    public String location;
    public String description;
    /**
     * Hall.stands is the backlink of this link. StandRepository.deleteInvalidStands deletes stands
     * where it is null, and StandPlacement.toString reads its description.
     */
    public Hall hall;

    @PrimaryKey
    public String realmId;
    /** The placements on this stand, and the products shown on it (their attachments). */
    @LinkingObjects("stand")
    @RealmField("standBindings")
    public RealmResults<StandPlacement> slots;
    /**
     * Backlink from RealmProduct.attachments, stored under the name "products"; it is read-only
     * and filled only on managed stands.
     */
    @LinkingObjects("attachments")
    @RealmField("products")
    public RealmResults<RealmProduct> tags;
    /**
     * Returns the same field as getSlots, but with the element type kept.
     */
    public RealmResults<StandPlacement> getStandBindings() { return slots; }
    public RealmResults<RealmProduct> getProducts() { return tags; }

    /**
     * Package-private, so code outside venue reaches them only through the setters and getters.
     */
    boolean confirmed;
    int bitmask;

    public @Nullable String serial;
    /**
     * Boxed so that a size that is not known stays null instead of 0.
     */
    public @Nullable Double width;
    public @Nullable Double height;
    public @Nullable String imageUrl;
    public @Nullable String extra;
    /** The promotions whose stands include this stand. */
    @LinkingObjects("stands")
    public RealmResults<RealmEntityModel> links;

    /**
     * Clears the three backlink fields on a new unmanaged stand.
     */
    public Stand(){
        this.setSlots(null);
        this.setTags(null);
        this.setLinks(null);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl=imageUrl;
    }

    public void setWidth(Double width) {
        this.width=width;
    }

    public Double getWidth() {
        return width;
    }

    public Hall getHall() {
        return hall;
    }

    public void setHeight(Double height) {
        this.height=height;
    }

    /**
     * Raw type; getProducts returns the same field typed.
     */
    public RealmResults getTags() {
        return tags;
    }

    public RealmResults getSlots() {
        return slots;
    }

    public String getRealmId() {
        return realmId;
    }

    public void setTags(RealmResults tags) {
        this.tags=tags;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public String getDescription() {
        return description;
    }

    public void setLinks(RealmResults links) {
        this.links=links;
    }

    public int getBitmask() {
        return bitmask;
    }

    public void setDescription(String description) {
        this.description=description;
    }

    public void setSlots(RealmResults slots) {
        this.slots=slots;
    }
    public void setBitmask(int bitmask) {
        this.bitmask=bitmask;
    }

    public void setConfirmed(boolean isConfirmed) {
        this.confirmed =isConfirmed;
    }

    public void setRealmId(String id) {
        this.realmId =id;
    }

    @Override
    public String getId() {
        return getRealmId();
    }

    public void setLabel(String label) {
        this.label=label;
    }

    public String getLabel() {
        return label;
    }

    public void setLocation(String location) {
        this.location=location;
    }

    public String getLocation() {
        return location;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra=extra;
    }

    public void setCode(String code) {
        this.code=code;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
    public void setHall(Hall hall) {
        this.hall = hall;
    }

    public Double getHeight() {
        return height;
    }

    public String getSerial() {
        return serial;
    }

    public String getCode() {
        return code;
    }

}
