package trademark;

import androidx.annotation.Nullable;

import app.catalog.SubCategory;
import app.data.Identifiable;
import app.product.data.RealmProduct;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmResults;
import io.realm.h6_2;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmList;

import filemanager.PersonDetailsEntity;

import app.model2.Subscription;

import links.JobOfferLink;

import app.exhibitor2.ExhibitorRealm;

import app.tags.Tagged;

/**
 * Realm model for a trademark. TrademarkStore queries the fields by the names "realmId" and
 * "confirmed", so renaming either field breaks those queries.
 */
public class Trademark extends RealmObject implements Identifiable, Tagged, h6_2 {
    @PrimaryKey
    public String realmId;
    public String ownerName;
    public String description;
    @Nullable
    public String countryCode;
    @Nullable
    public String status;
    @Nullable
    public String applicationNumber;
    @Nullable
    public String registry;
    /**
     * On save, TrademarkStore overwrites this with the stored record's value whenever a record
     * with the same realmId exists.
     */
    public long updatedAt;

    boolean confirmed;
    /**
     * Encoded set of EntityFlag sources; it is read and written only through EntityFlag helpers in
     * TrademarkStore.
     */
    int sourceBitmask;

    @Override
    public String getApplicationNumber() {
        return applicationNumber;
    }

    @Override
    public String getRegistry() {
        return registry;
    }

    public Trademark() {
        // A proxy subclass needs its object context injected before setLinks runs, since its
        // accessors depend on it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }

        setLinks(null);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public RealmResults getLinks() {
        return links;
    }

    public void setLinks(RealmResults links) {
        this.links = links;
    }

    public RealmList<RealmProduct> products;
    public RealmList<PersonDetailsEntity> holders;
    public RealmList<JobOfferLink> addresses;
    public RealmList<SubCategory> owners;
    public RealmList<Subscription> agents;

    public RealmResults<ExhibitorRealm> links;

    @Override
    public void setRegistry(String registry) {
        this.registry = registry;
    }
    @Override
    public String getCountryCode() {
        return countryCode;
    }
    @Override
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    @Override
    public RealmList getHolders() {
        return holders;
    }

    @Override
    public RealmList getProducts() {
        return products;
    }

    @Override
    public RealmList getAddresses() {
        return addresses;
    }

    @Override
    public String getRealmId() {
        return realmId;
    }

    /**
     * The id is the realm id, so store error messages and id lists refer to realmId.
     */
    @Override
    public String getId() {
        return getRealmId();
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    @Override
    public void setApplicationNumber(String applicationNumber) {
        this.applicationNumber = applicationNumber;
    }

    @Override
    public long getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public int getSourceBitmask() {
        return sourceBitmask;
    }

    @Override
    public void setSourceBitmask(int sourceBitmask) {
        this.sourceBitmask = sourceBitmask;
    }
    @Override
    public String getOwnerName() {
        return ownerName;
    }

    @Override
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    @Override
    public void setOwners(RealmList owners) {
        this.owners = owners;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void setHolders(RealmList holders) {
        this.holders = holders;
    }

    @Override
    public void setAddresses(RealmList addresses) {
        this.addresses = addresses;
    }

    @Override
    public void setAgents(RealmList agents) {
        this.agents = agents;
    }

    @Override
    public void setProducts(RealmList products) {
        this.products = products;
    }

    @Override
    public RealmList getOwners() {
        return owners;
    }

    @Override
    public RealmList getAgents() {
        return agents;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    @Nullable
    public String notes;
}
