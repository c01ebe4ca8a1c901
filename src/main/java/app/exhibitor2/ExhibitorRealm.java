/*
 * Realm-persisted exhibitor record. Every field is a stored column except standMatch and the four
 * linking-object fields, and several columns are renamed through @RealmField. Most fields can be
 * reached in more than one way: through the short-named interface overrides, through plain getters
 * and setters, and through alias setters whose names differ from the field they write.
 * ExhibitorRepository relies on the interface methods e and b for the confirmed flag, c and d for
 * the data-source bitmask kept in priority, and V1 and p1 for the last-sync time. The connection
 * status is stored as an enum name string and turned back into the enum when read.
 */
package app.exhibitor2;

import androidx.annotation.Nullable;

import app.content3.PersonBinding;
import app.catalog.SubCategory;
import app.event4.CachedAccount;
import links.JobOfferLink;
import app.joboffer.MyScheduleEntry;
import app.model.RealmEntityModel;
import app.news.NewsItem;
import app.product.data.RealmProduct;
import app.model2.Subscription;

import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus;

import app.data.Identifiable;

import filemanager.PersonDetailsEntity;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.RealmField;
import io.realm.RealmResults;
import io.realm.internal.RealmObjectProxy;
import io.realm.RealmList;
import io.realm.z2_2;

import app.tags.Tagged;

import org.jetbrains.annotations.NotNull;

import trademark.Trademark;

import venue.StandPlacement;

public class ExhibitorRealm extends RealmObject implements Identifiable, Tagged, z2_2 {
    /**
     * Read through getTitle and j(), written only through h().
     */
    public String title;
    @Nullable
    public String name;
    /**
     * Written by k() and setCompanyName, read by i() and getCompanyName.
     */
    public String displayName;
    /**
     * Read through Za() and written through I2(); no plain getter or setter exists for it.
     */
    public boolean featured;

    /**
     * Primary key, stored in the column "realmId", which is the name every ExhibitorRepository
     * query filters on. getRealmId, a(), getId and getKey all return it. Because it is the primary
     * key, insertOrUpdate and copyToRealmOrUpdate replace any stored record with the same value
     * instead of adding a second one.
     */
    @PrimaryKey
    @RealmField("realmId")
    public String id;
    /** Backlinks: the news, event dates, job offers and promotions that name this exhibitor. */
    @LinkingObjects("exhibitor")
    public RealmResults<NewsItem> contacts;
    /**
     * Backlinks from every CachedAccount whose "exhibitors" list contains this record. Realm
     * computes them and they cannot be written.
     */
    @LinkingObjects("exhibitors")
    public RealmResults<CachedAccount> speakers;
    /**
     * Backlinks from MyScheduleEntry objects whose "exhibitor" field points here.
     */
    @LinkingObjects("exhibitor")
    public RealmResults<MyScheduleEntry> exhibits;
    /**
     * Backlinks from RealmEntityModel objects whose "exhibitor" field points here.
     */
    @LinkingObjects("exhibitor")
    public RealmResults<RealmEntityModel> documents;

    @Nullable
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getRealmId() {
        return id;
    }

    /**
     * Returns the same field as getName.
     */
    @Nullable
    @Override
    public String r8() {
        return name;
    }

    /**
     * Writes the same field as setName.
     */
    @Override
    public void x7(String name) {
        this.name = name;
    }

    @Override
    public String a() {
        return id;
    }

    @Override
    public void f(String id) {
        this.id = id;
    }

    @Override
    @Nullable
    public String L() {
        return kind;
    }

    public ExhibitorRealm() {
        // For a Realm proxy instance, the object context is injected before the setters below run.
        if(this instanceof RealmObjectProxy) ((RealmObjectProxy)this).realm$injectObjectContext();

        // All four backlink fields are set to null through their setters, so an instance built
        // with this constructor starts with null in every one of them.
        setContacts(null);
        setSpeakers(null);
        setExhibits(null);
        setDocuments(null);
    }

    /**
     * This tries to get the exhibitor's connection status. If the status is not set, this will fall back to
     * UNDEFINED.
     * @return the status OR UNDEFINED
     */
    @NotNull
    public MatchConnectionStatus getConnectionStatus() {
        // A stored null maps to UNDEFINED. Any other string goes through valueOf, which throws
        // IllegalArgumentException unless it is exactly the name of a constant. For example,
        // "UNDEFINED" is read back as UNDEFINED, but a string spelled differently throws instead.
        if(m1() == null) return MatchConnectionStatus.UNDEFINED;
        return MatchConnectionStatus.valueOf(m1());
    }

    public void setConnectionStatus(@NotNull MatchConnectionStatus status) {
        // Stores name() so that getConnectionStatus can rebuild the constant with valueOf. A null
        // status throws NullPointerException here.
        S1(status.name());
    }

    public RealmResults<CachedAccount> getSpeakers() {
        return speakers;
    }

    /**
     * Assigns the field directly; no other field is affected.
     */
    public void setSpeakers(RealmResults<CachedAccount> speakers) {
        this.speakers = speakers;
    }

    public RealmResults<MyScheduleEntry> getExhibits() {
        return exhibits;
    }

    public void setExhibits(RealmResults<MyScheduleEntry> exhibits) {
        this.exhibits = exhibits;
    }

    /**
     * getNewsItems returns this same backlink result.
     */
    public RealmResults<NewsItem> getContacts() {
        return contacts;
    }

    public void setContacts(RealmResults<NewsItem> newsItems) {
        this.contacts = newsItems;
    }

    public RealmResults<RealmEntityModel> getDocuments() {
        return documents;
    }

    public void setDocuments(RealmResults<RealmEntityModel> documents) {
        this.documents = documents;
    }

    /**
     * Read through F0() and written through K0().
     */
    public long lastModified;
    @Override
    public long F0() { return lastModified; }
    @Override
    public void K0(long timeStamp) {
        lastModified = timeStamp;
    }

    @Override
    public String j() {
        return title;
    }

    @Override
    public void h(String title) {
        this.title = title;
    }

    @Override
    public @Nullable String i() {
        return displayName;
    }

    @Override
    public void k(String title) {
        this.displayName = title;
    }

    /**
     * Package-private; ExhibitorRepository queries it by the field name "confirmed". prepareAll
     * sets it to true on every save. setConfirmed and setEnabledByIds change it only for records
     * that carry the repository's flag. handleUnconfirmed deletes records that are still false
     * once no flag remains on them.
     */
    boolean confirmed;
    @Override
    public boolean b() {
        return confirmed;
    }

    @Override
    public void e(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * ExhibitorRepository treats this as a bitmask of EntityFlag values. It reads the bitmask
     * through c() and EntityFlag.parseBitmask and writes it through d() and EntityFlag.getBitmask,
     * so each set bit marks a data source that has delivered this record.
     */
    int priority;
    @Override
    public int c() {
        return priority;
    }

    @Override
    public void d(int priority) {
        this.priority = priority;
    }

    /**
     * Read through c6() and written through t3().
     */
    public long updatedAt;
    @Override
    public long c6() {
        return updatedAt;
    }
    @Override
    public void t3(long updatedAt) {
        this.updatedAt = updatedAt;
    }
    /**
     * Before a save, ExhibitorRepository copies this value from the stored record onto the
     * incoming object, so replacing the record keeps the stored time.
     */
    public long lastSync;
    @Override
    public long V1() {
        return lastSync;
    }
    @Override
    public void p1(long lastSync) {
        this.lastSync = lastSync;
    }
    /**
     * Written by U5() and setRegiNr, read by X4().
     */
    @Nullable
    public String code;

    @Override
    public void U5(String code) {
        this.code = code;
    }

    @Nullable
    public String phone;

    @Override
    public void h6(String phone) {
        this.phone = phone;
    }

    /**
     * Written by N3() and setMail, read by Q6().
     */
    @Nullable
    public String email;

    @Override
    public void N3(String email) {
        this.email = email;
    }

    @Nullable
    public String fax;

    @Override
    public void R3(String fax) {
        this.fax = fax;
    }

    @Nullable
    public String mobile;

    @Override
    public void W7(String mobile) {
        this.mobile = mobile;
    }

    @Nullable
    public String department;

    @Override
    public void j5(String department) {
        this.department = department;
    }

    @Nullable
    public String address;

    @Override
    public void F9(String address) {
        this.address = address;
    }

    @Nullable
    public String street;

    @Override
    public void L5(String street) {
        this.street = street;
    }

    /**
     * Stored in the column "postCode". Written by f0() and setPostcode, read by h0() and
     * getPostcode.
     */
    @Nullable
    @RealmField("postCode")
    public String zip;

    @Override
    public void f0(String zip) {
        this.zip = zip;
    }

    @Nullable
    public String city;

    @Override
    public void Wb(String city) {
        this.city = city;
    }

    @Nullable
    public String region;

    @Override
    public void y7(String region) {
        this.region = region;
    }

    /**
     * Written by z2() and read by g1(); there is no plain accessor.
     */
    @Nullable
    public String owner;

    @Override
    public void z2(String owner) {
        this.owner = owner;
    }

    @Nullable
    public String district;

    @Override
    public void R6(String district) {
        this.district = district;
    }

    /**
     * Stored in the column "orderKey". Written by W0() and setSortKey, and read by F1(),
     * getSortKey and getOrderKey; all of these reach this one field.
     */
    @Nullable
    @RealmField("orderKey")
    public String shortName;

    @Override
    public void W0(String sortName) {
        this.shortName = sortName;
    }

    /**
     * Written by Q() and setDescription, read by Y() and getDescription.
     */
    @Nullable
    public String notes;

    @Override
    public void Q(String notes) {
        this.notes = notes;
    }

    @Nullable
    public String kind;

    @Override
    public void J(String kind) {
        this.kind = kind;
    }

    /**
     * Read through G8() and written through q5(). It is kept apart from priority and rank.
     */
    public int sortOrder;

    @Override
    public int G8() {
        return sortOrder;
    }

    @Override
    public void q5(int sortOrder) { this.sortOrder = sortOrder; }

    /**
     * Written by u0() and read by r0(); there is no getter with a matching name.
     */
    @Nullable
    public String hours;

    @Override
    public void u0(String hours) {
        this.hours = hours;
    }

    /**
     * Written by u1() and setWeb, read by p2(). homepage is a separate field with its own t() and
     * v() methods.
     */
    @Nullable
    public String website;

    @Override
    public void u1(String website) {
        this.website = website;
    }

    @Nullable
    public String homepage;

    @Override
    public void t(String homepage) {
        this.homepage = homepage;
    }

    /**
     * Written by Bc() and setSubname, read by z6() and getSubname.
     */
    @Nullable
    public String tagLine;

    @Override
    public void Bc(String tagLine) {
        this.tagLine = tagLine;
    }

    @Nullable
    public String contactEmail;

    @Override
    public void Sb(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    @Nullable
    public String contactPerson;

    @Override
    public void i7(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * Written by wa() and setLogo, read by getLogoUrl and S9().
     */
    @Nullable
    public String logo;
    @Nullable public String getLogoUrl() { return logo; }

    @Override
    public void wa(String logo) {
        this.logo = logo;
    }

    /**
     * Written by m() and setBackgroundImage, read by l().
     */
    @Nullable
    public String photo;

    @Override
    public String l() {
        return photo;
    }

    @Override
    public void m(String photo) {
        this.photo = photo;
    }

    @Nullable
    public String country;

    @Override
    public void q2(String country) {
        this.country = country;
    }

    /**
     * A boxed Integer, so a missing rank stays null rather than 0. Callers that unbox the value
     * from x0() or getListPosition into an int get a NullPointerException when it is null.
     */
    @Nullable
    public Integer rank;

    @Override
    public Integer x0() {
        return rank;
    }

    @Override
    public void p0(Integer rank) {
        this.rank = rank;
    }

    public boolean archived;

    @Nullable
    public String url;
    @Override public String U1() {
        return url;
    }
    @Override public void n2(String url) {
        this.url = url;
    }

    /**
     * Stored in the column "categoryBindings". getCategoryBindings, r(), getCategories and
     * getCategoryAssignments all return this same list. On a managed object, changing the list
     * changes the stored links, which requires an open write transaction.
     */
    @RealmField("categoryBindings")
    public RealmList<SubCategory> subCategories;
    public RealmList<SubCategory> getCategoryBindings() { return subCategories; }
    @Override public RealmList<SubCategory> r() {
        return subCategories;
    }
    @Override public void q(RealmList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * I() and G() use the raw RealmList type. setPersons also writes this field, not the persons
     * field below.
     */
    public RealmList<PersonBinding> personBindings;
    @Override public RealmList I() {
        return personBindings;
    }

    @Override public void G(RealmList personBindings) {
        this.personBindings = personBindings;
    }

    /**
     * Read by A(), written by D() and setMedia.
     */
    public RealmList<PersonDetailsEntity> persons;
    @Override public RealmList<PersonDetailsEntity> A() {
        return persons;
    }

    @Override public void D(RealmList<PersonDetailsEntity> persons) {
        this.persons = persons;
    }

    public RealmList<RealmProduct> products;
    @Override public RealmList<RealmProduct> r2() {
        return products;
    }

    @Override public void f2(RealmList<RealmProduct> products) {
        this.products = products;
    }

    public RealmList<Trademark> trademarks;
    @Override public RealmList<Trademark> E7() {
        return trademarks;
    }

    @Override public void jb(RealmList<Trademark> trademarks) {
        this.trademarks = trademarks;
    }

    /**
     * Read by C(), written by x() and setLinks.
     */
    public RealmList<JobOfferLink> jobOfferLinks;
    @Override public RealmList<JobOfferLink> C() {
        return jobOfferLinks;
    }

    @Override public void x(RealmList<JobOfferLink> jobOfferLinks) {
        this.jobOfferLinks = jobOfferLinks;
    }

    /**
     * Stored in the column "tags". y() returns it as a raw RealmList; w(), getMarkers and
     * setMarkers use the typed list.
     */
    @RealmField("tags")
    public RealmList<Subscription> subscriptions;
    @Override public RealmList y() {
        return subscriptions;
    }

    @Override public void w(RealmList<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * Stored in the column "standBindings". Read by P2(), getStandBindings and getStandPlacements;
     * written by Lb() and setStands.
     */
    @RealmField("standBindings")
    public RealmList<StandPlacement> stands;
    public RealmList<StandPlacement> getStandBindings() { return stands; }
    @Override public RealmList<StandPlacement> P2() {
        return stands;
    }

    @Override public void Lb(RealmList<StandPlacement> stands) {
        this.stands = stands;
    }

    /**
     * Read through o0() and written through k0().
     */
    @Nullable public String ticketUrl;

    @Override
    public String o0() {
        return ticketUrl;
    }

    @Override
    public void k0(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }

    @Override
    public String r0() {
        return hours;
    }

    /**
     * A free-form string read by vb() and written by Y4(). It is separate from
     * connectionStatusName.
     */
    @Nullable public String status;

    @Override
    public String vb() {
        return status;
    }

    @Override
    public void Y4(String status) {
        this.status = status;
    }


    @Override
    @Nullable public String S9() {
        return logo;
    }

    @Override
    @Nullable public String h0() {
        return zip;
    }

    @Override
    @Nullable public String v6() { return street; }

    @Override
    @Nullable public String Fc() { return city; }

    @Override
    @Nullable public String Q6() { return email; }

    @Override
    @Nullable public String o9() { return fax; }

    @Override
    @Nullable public String j7() { return mobile; }

    @Override
    @Nullable public String Ya() { return district; }

    @Override
    @Nullable public String fc() { return region; }

    @Override
    @Nullable public String Y() { return notes; }

    @Override
    @Nullable public String q9() { return department; }

    @Override
    @Nullable public String i2() { return country; }

    @Nullable public String getCountry() { return country; }

    @Nullable public String getCity() { return city; }

    @Override
    @Nullable public String Ja() { return contactEmail; }

    @Override
    @Nullable public String b8() { return contactPerson; }

    @Nullable
    @Override public String p2() { return website; }

    @Nullable
    @Override
    public String s8() {
        return address;
    }

    @Nullable
    @Override
    public String X4() {
        return code;
    }

    @Nullable
    @Override
    public String u9() {
        return phone;
    }

    @Override
    public @Nullable String g1() { return owner; }

    @Override
    public String v() { return homepage; }

    @Override
    public String z6() {
        return tagLine;
    }

    /**
     * Goes through a(), so it returns the primary key id.
     */
    @Override
    public String getId() {
        return a();
    }

    @Override
    public String F1() {
        return shortName;
    }

    /**
     * Returns hall, which is declared just below and written by U6().
     */
    @Override
    public String B5() { return hall; }

    @Nullable public String hall;
    @Override public void U6(String hall) {
        this.hall = hall;
    }

    /**
     * Package-private name of a MatchConnectionStatus constant. m1() and S1() read and write the
     * raw string. A string written through S1() that names no constant makes getConnectionStatus
     * throw.
     */
    @Nullable String connectionStatusName;

    @Override public @Nullable String m1() {
        return connectionStatusName;
    }

    @Override public void S1(String connectionStatusName) {
        this.connectionStatusName = connectionStatusName;
    }

    /**
     * The message sent with the own connection request to this exhibitor (schema column
     * "requestMessage").
     */
    @Nullable String requestMessage;

    public @Nullable String getConnectionRequestMessage() {
        return requestMessage;
    }

    public void setConnectionRequestMessage(@Nullable String requestMessage) {
        this.requestMessage = requestMessage;
    }

    @Override
    public boolean Za() {
        return featured;
    }

    @Override
    public void I2(boolean featured) {
        this.featured = featured;
    }

    // The names ExhibitorParser writes and the list pages read, over the fields that hold them.
    public void setId(String id) { this.id = id; }
    public String getKey() { return id; }
    public void setName(@Nullable String name) { this.name = name; }
    public void setCity(@Nullable String city) { this.city = city; }
    public void setCountry(@Nullable String country) { this.country = country; }
    public void setRegion(@Nullable String region) { this.region = region; }
    public void setPhone(@Nullable String phone) { this.phone = phone; }
    public void setFax(@Nullable String fax) { this.fax = fax; }
    public void setStreet(@Nullable String street) { this.street = street; }
    /**
     * Writes the email field, which Q6() reads.
     */
    public void setMail(@Nullable String mail) { this.email = mail; }
    public @Nullable String getPostcode() { return zip; }
    public void setPostcode(@Nullable String postcode) { this.zip = postcode; }
    /**
     * Writes website, not homepage.
     */
    public void setWeb(@Nullable String web) { this.website = web; }
    public void setLogo(@Nullable String logo) { this.logo = logo; }
    /**
     * Writes the photo field, which l() reads.
     */
    public void setBackgroundImage(@Nullable String url) { this.photo = url; }
    /**
     * Writes the code field, which X4() reads.
     */
    public void setRegiNr(@Nullable String regiNr) { this.code = regiNr; }
    public @Nullable String getSortKey() { return shortName; }
    public String getOrderKey() { return shortName; }
    public void setSortKey(@Nullable String sortKey) { this.shortName = sortKey; }
    public @Nullable String getCompanyName() { return displayName; }
    public void setCompanyName(@Nullable String companyName) { this.displayName = companyName; }
    public @Nullable String getSubname() { return tagLine; }
    public void setSubname(@Nullable String subname) { this.tagLine = subname; }
    public @Nullable String getDescription() { return notes; }
    public void setDescription(@Nullable String description) { this.notes = description; }
    public @Nullable Integer getListPosition() { return rank; }
    public RealmList<SubCategory> getCategories() { return subCategories; }
    public RealmList<SubCategory> getCategoryAssignments() { return subCategories; }
    public void setCategories(RealmList<SubCategory> categories) { this.subCategories = categories; }
    public RealmList<StandPlacement> getStandPlacements() { return stands; }
    public void setStands(RealmList<StandPlacement> stands) { this.stands = stands; }
    /**
     * Writes the persons list of PersonDetailsEntity, which A() returns.
     */
    public void setMedia(RealmList<PersonDetailsEntity> media) { this.persons = media; }
    public void setLinks(RealmList<JobOfferLink> links) { this.jobOfferLinks = links; }
    /**
     * Writes personBindings, a different list from the persons field set by setMedia.
     */
    public void setPersons(RealmList<PersonBinding> persons) { this.personBindings = persons; }
    public RealmList<Subscription> getMarkers() { return subscriptions; }
    public void setMarkers(RealmList<Subscription> markers) { this.subscriptions = markers; }
    public RealmList<RealmProduct> getProducts() { return products; }
    public void setProducts(RealmList<RealmProduct> products) { this.products = products; }
    public RealmList<Trademark> getTrademarks() { return trademarks; }
    public void setTrademarks(RealmList<Trademark> trademarks) { this.trademarks = trademarks; }
    /**
     * Returns the same NewsItem backlinks as getContacts.
     */
    public RealmResults<NewsItem> getNewsItems() { return contacts; }

    // Values of the exhibitor file that no other field holds (schema migration's column names).
    public int totl;
    /**
     * This and backgroundPictureVersion are written by setLogoVersion and
     * setBackgroundImageVersion; no reader appears in this class.
     */
    public long logoVersion;
    public long backgroundPictureVersion;
    @Nullable public String descriptionTitle;
    @Nullable public String webrep;
    @Nullable public String alias;
    @Nullable public String lang;
    public int level;
    @Nullable public String zipArea;
    /**
     * Stored in the column "lowerCaseSearchString" and written only through setSearchIndex here.
     */
    @RealmField("lowerCaseSearchString")
    @Nullable public String searchIndex;
    @Nullable public String linkedinText;
    @Nullable public String facebookText;
    @Nullable public String twitterText;
    @Nullable public String xingText;
    @Nullable public String youtubeText;
    @Nullable public String pinterestText;
    @Nullable public String instagramText;
    @Nullable public String tiktokText;

    public void setTotl(int totl) { this.totl = totl; }
    public void setLogoVersion(long logoVersion) { this.logoVersion = logoVersion; }
    /**
     * Writes backgroundPictureVersion; the setter's name differs from the field's name.
     */
    public void setBackgroundImageVersion(long version) { this.backgroundPictureVersion = version; }
    public @Nullable String getDescriptionTitle() { return descriptionTitle; }
    public void setDescriptionTitle(@Nullable String descriptionTitle) { this.descriptionTitle = descriptionTitle; }
    public @Nullable String getWebrep() { return webrep; }
    public void setWebrep(@Nullable String webrep) { this.webrep = webrep; }
    public void setAlias(@Nullable String alias) { this.alias = alias; }
    public void setLang(@Nullable String lang) { this.lang = lang; }
    public void setLevel(int level) { this.level = level; }
    public void setZipArea(@Nullable String zipArea) { this.zipArea = zipArea; }
    public void setSearchIndex(@Nullable String searchIndex) { this.searchIndex = searchIndex; }
    public void setLinkedin(@Nullable String value) { this.linkedinText = value; }
    public void setFacebook(@Nullable String value) { this.facebookText = value; }
    public void setTwitter(@Nullable String value) { this.twitterText = value; }
    public void setXing(@Nullable String value) { this.xingText = value; }
    public void setYoutube(@Nullable String value) { this.youtubeText = value; }
    public void setPinterest(@Nullable String value) { this.pinterestText = value; }
    public void setInstagram(@Nullable String value) { this.instagramText = value; }
    public void setTiktok(@Nullable String value) { this.tiktokText = value; }

    /** Set on the exhibitors an organization list pins for matching the stand filter; not stored. */
    @Ignore
    public boolean standMatch;
}
