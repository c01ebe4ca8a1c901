/*
 * Realm model for a trademark: a primary key, text details, a confirmed flag and a source bitmask
 * that TrademarkStore reads and writes, plus lists of products, media, links, category bindings
 * and tag subscriptions. Several Java fields are stored under other column names through
 * RealmField. The accessors at the end expose those same fields under the stored names, so
 * getMedia and getHolders reach one list. Realm fills the exhibitors column from the trademarks
 * lists of ExhibitorRealm objects.
 */
package trademark;

import androidx.annotation.Nullable;

import app.catalog.SubCategory;
import app.data.Identifiable;
import app.product.data.RealmProduct;

import io.realm.RealmObject;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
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
 * Most getters and setters below override members of Identifiable, Tagged and h6_2; getId returns
 * the primary key.
 */
public class Trademark extends RealmObject implements Identifiable, Tagged, h6_2 {
    /**
     * As the primary key, it makes TrademarkStore's insertOrUpdate and copyToRealmOrUpdate replace
     * the stored trademark with the same id instead of adding a second one.
     */
    @PrimaryKey
    public String realmId;
    /**
     * Stored as name; getOwnerName, getName and getTitle all return it.
     */
    @RealmField("name")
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
    public long updatedAt;

    /**
     * confirmed is set true on each save and queried as false by the store's cleanup.
     * sourceBitmask holds the EntityFlag set that TrademarkStore encodes and decodes.
     */
    boolean confirmed;
    int sourceBitmask;

    @Override
    public String getApplicationNumber() {
        return applicationNumber;
    }

    @Override
    public String getRegistry() {
        return registry;
    }

    /**
     * For RealmObjectProxy instances, realm$injectObjectContext runs before setLinks writes null
     * into links.
     */
    public Trademark() {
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

    /**
     * Raw RealmResults over the same field that getExhibitors returns typed as ExhibitorRealm.
     */
    public RealmResults getLinks() {
        return links;
    }

    public void setLinks(RealmResults links) {
        this.links = links;
    }

    /**
     * Stored under its Java name, unlike the lists that follow, which use their RealmField names.
     */
    public RealmList<RealmProduct> products;
    @RealmField("media")
    public RealmList<PersonDetailsEntity> holders;
    @RealmField("links")
    public RealmList<JobOfferLink> addresses;
    @RealmField("categoryBindings")
    public RealmList<SubCategory> owners;
    @RealmField("tags")
    public RealmList<Subscription> agents;

    /** The exhibitors whose trademark lists hold this trademark. */
    @LinkingObjects("trademarks")
    @RealmField("exhibitors")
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
    /**
     * Returns holders, the list stored as media, as a raw RealmList; getMedia returns the same
     * list typed.
     */
    @Override
    public RealmList getHolders() {
        return holders;
    }

    @Override
    public RealmList<RealmProduct> getProducts() {
        return products;
    }

    /**
     * Returns addresses, the list stored in the links column.
     */
    @Override
    public RealmList getAddresses() {
        return addresses;
    }

    @Override
    public String getRealmId() {
        return realmId;
    }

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

    /**
     * owners is stored as categoryBindings and holds SubCategory objects; getCategories and
     * getCategoryBindings return it too.
     */
    @Override
    public RealmList getOwners() {
        return owners;
    }

    /**
     * agents is stored as tags and holds Subscription objects; getTags returns the same list.
     */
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

    /** The trademark's attributes as TrademarkParser writes them. */
    @Nullable
    public String orderKey;
    @Nullable
    public String logo;
    @Nullable
    public String backgroundImage;
    @Nullable
    public String summary;
    /**
     * Stored in the lowerCaseSearchString column; only a setter is declared for it.
     */
    @Nullable
    @RealmField("lowerCaseSearchString")
    public String searchText;

    // Accessors under the names TrademarkParser and the screens use, over the fields above.
    public String getName() { return ownerName; }
    /**
     * getName and getTitle both read ownerName and setName writes it, so name and title always
     * match.
     */
    public String getTitle() { return ownerName; }
    public void setName(String name) { ownerName = name; }
    public String getOrderKey() { return orderKey; }
    public void setOrderKey(String orderKey) { this.orderKey = orderKey; }
    @Nullable public String getLogoUrl() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public void setBackgroundImage(String backgroundImage) { this.backgroundImage = backgroundImage; }
    @Nullable public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setSearchText(String searchText) { this.searchText = searchText; }
    /**
     * Two getters over owners; the second mirrors its categoryBindings column name.
     */
    public RealmList<SubCategory> getCategories() { return owners; }
    public RealmList<SubCategory> getCategoryBindings() { return owners; }
    public void setCategories(RealmList<SubCategory> categories) { owners = categories; }
    public RealmList<PersonDetailsEntity> getMedia() { return holders; }
    public void setMedia(RealmList<PersonDetailsEntity> media) { holders = media; }
    public RealmList<Subscription> getTags() { return agents; }
    public void setTags(RealmList<Subscription> tags) { agents = tags; }
    public RealmResults<ExhibitorRealm> getExhibitors() { return links; }
}
