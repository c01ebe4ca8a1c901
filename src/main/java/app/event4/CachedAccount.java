/*
 * Stores one event date as a Realm object, with several fields saved under other column names
 * through @RealmField, such as title in "name" and owner in "event". Two sets of accessors reach
 * the same fields: short-named interface methods and bean-style getters and setters, so a value
 * written through one set is read back through the other. The constructor gives each new object
 * the access provider "PUBLIC" and marks it published, and parseAccessProvider turns the stored
 * name into an AccessLevel. The owner field names a CachedProfile, whose "dates" list holds
 * CachedAccount records.
 */
package app.event4;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.access.AccessLevel;
import app.catalog.SubCategory;
import app.content3.PersonBinding;
import app.data.Identifiable;
import app.exhibitor2.ExhibitorRealm;
import filemanager.PersonDetailsEntity;
import links.JobOfferLink;
import app.model2.Subscription;
import app.repository.Channel;
import app.tags.Tagged;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.t2_2;

import java.util.Date;

public class CachedAccount extends RealmObject implements Identifiable, Tagged, t2_2 {
	/**
	 * Kept as a plain string in the "accessProviderTypeName" column; A9 and setAccessProvider
	 * write it, S8 reads it, and parseAccessProvider maps it to an AccessLevel.
	 */
	@RealmField("accessProviderTypeName")
	public String accessProvider;
	public String firstName;
	public String lastName;
	/**
	 * Primary key, stored in the "realmId" column; getPrimaryKey, getId, getRealmId and getKey all
	 * return it, and setPrimaryKey and setRealmId both write it.
	 */
	@PrimaryKey
	@RealmField("realmId")
	public String primaryKey;
	public boolean featured;
	public boolean published;
	/**
	 * Exposed through getFlags and setFlags, which read and write it unchanged with no range
	 * check.
	 */
	int cacheVersion;
	/**
	 * These two fields are package-private. Outside code reaches them through getFlags()/setFlags() and isConfirmed()/setConfirmed().
	 */
	@RealmField("confirmed")
	boolean pending;

	/**
	 * Also written by setDate, which sets date and startDate together; B2 and D2 read and write
	 * it.
	 */
	public Date startDate;
	public Date endDate;

	/** The event date's day, its times and its other attributes as EventParser writes them. */
	@Nullable public Date date;
	@Nullable public Date startTime;
	@Nullable public Date endTime;
	@Nullable public Date startDateTime;
	@Nullable public Date endDateTime;
	public boolean fullTime;
	@Nullable public String alias;
	@Nullable public String backgroundImage;
	@Nullable public String webrepUrl;
	public int totl;
	@Nullable public String language;
	@Nullable public String videoOnDemandUrl;
	/**
	 * Stored in the "isCurated" column; isCurated and setCurated reach it.
	 */
	@RealmField("isCurated")
	public boolean curated;
	public boolean hidden;
	/**
	 * Stored in the "lowerCaseSearchString" column; setSearchText writes the value exactly as
	 * given, without changing its case.
	 */
	@RealmField("lowerCaseSearchString")
	@Nullable public String searchText;

	@Nullable
	public Channel channel;

	/**
	 * Returned both by x0 and by getHighlightOrder, so a value set through p0 is the highlight
	 * order as well.
	 */
	@Nullable
	public Integer priority;

	/**
	 * Stored in the "name" column; v0, getName, z0 and setName all reach this one field.
	 */
	@Nullable
	@RealmField("name")
	public String title;

	@Nullable
	public String slug;

	@Nullable
	public String category;

	@Nullable
	public String shortName;

	@Nullable
	public String description;

	@Nullable
	public String subtitle;

	/**
	 * Stored in the "orderKey" column, which is why getOrderKey and setOrderKey work on this
	 * field.
	 */
	@Nullable
	@RealmField("orderKey")
	public String sortKey;

	/**
	 * Stored in the "event" column; k8, getEvent, V7 and setEvent all reach it.
	 */
	@Nullable
	@RealmField("event")
	public CachedProfile owner;

	@Nullable
	public String externalUrl;
	@Nullable
	public String imageUrl;

	public Date createdAt;
	@Nullable
	public Date updatedAt;
	@Nullable
	public Date deletedAt;

	public boolean archived;

	/**
	 * Stored in the "links" column, so getLinks, setLinks, C and x all read or replace this list.
	 */
	@Nullable
	@RealmField("links")
	public RealmList<JobOfferLink> products;

	/**
	 * Stored in the "categoryBindings" column; setCategories, getCategoryBindings, r and q reach
	 * it.
	 */
	@Nullable
	@RealmField("categoryBindings")
	public RealmList<SubCategory> speakers;

	/**
	 * Stored in the "personBindings" column; I, G, getPersons, getPersonBindings and setPersons
	 * all share this list.
	 */
	@Nullable
	@RealmField("personBindings")
	public RealmList<PersonBinding> sessions;

	/**
	 * setAttachments and D both replace this list.
	 */
	@Nullable
	public RealmList<PersonDetailsEntity> images;

	/**
	 * Stored in the "exhibitors" column; getExhibitors and getAdditionalExhibitors return the same
	 * list, and r5, p7 and setExhibitors reach it too.
	 */
	@Nullable
	@RealmField("exhibitors")
	public RealmList<ExhibitorRealm> documents;

	/**
	 * Stored in the "exhibitor" column; H, getExhibitor and getOrganization return it, and K and
	 * setExhibitor replace it.
	 */
	@Nullable
	@RealmField("exhibitor")
	public ExhibitorRealm settings;

	/**
	 * Stored in the "company" column; k3, d5, getCompany and setCompany reach it.
	 */
	@Nullable
	@RealmField("company")
	public String exhibitorName;

	@Nullable
	public RealmList<Subscription> tags;

	/**
	 * Returned alike by X, getLocation, getSettingsRecord and getVenue; setLocation replaces it.
	 */
	@Nullable
	public SettingsRecord location;

	public CachedAccount() {
		// A Realm proxy subclass needs its object context injected before any field is touched, so
		// this runs ahead of the default writes below.
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
		// Defaults for a new object: the access provider becomes "PUBLIC" and published becomes
		// true, so an object never given other values resolves to AccessLevel.PUBLIC and N8
		// returns true.
		A9("PUBLIC");
		i6(true);
	}

	@Nullable
	@Override
	public SettingsRecord X() {
		return location;
	}

	@Override
	public String getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public String j() {
		return firstName;
	}

	@Override
	public void h(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String i() {
		return lastName;
	}

	@Override
	public void k(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String v0() {
		return title;
	}

	@Override
	public void z0(String title) {
		this.title = title;
	}

	@Override
	public String B1() {
		return category;
	}

	@Override
	public void K1(String category) {
		this.category = category;
	}

	@Override
	public String l() {
		return slug;
	}

	@Override
	public void m(String slug) {
		this.slug = slug;
	}

	@Override
	public String Z() {
		return shortName;
	}

	@Override
	public void T(String shortName) {
		this.shortName = shortName;
	}

	@Override
	public String v() {
		return externalUrl;
	}

	@Override
	public void t(String eventUrl) {
		this.externalUrl = eventUrl;
	}

	@Override
	@Nullable
	public String l0() {
		return subtitle;
	}

	@Override
	public void A0(@Nullable String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	@Nullable
	public Channel getChannel() {
		return channel;
	}

	@Override
	public void setChannel(@Nullable Channel channel) {
		this.channel = channel;
	}

	@Override
	@Nullable
	public Integer x0() {
		return priority;
	}

	@Override
	public void p0(@Nullable Integer priority) {
		this.priority = priority;
	}

	@Nullable
	@Override
	public String u7() {
		return sortKey;
	}

	@Override
	public void e6(@Nullable String sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public boolean N8() {
		return published;
	}

	@Override
	public void i6(boolean published) {
		this.published = published;
	}

	@Override
	public String r0() {
		return imageUrl;
	}

	@Override
	public void u0(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public String B() {
		return description;
	}

	@Override
	public void z(String description) {
		this.description = description;
	}

	@Override
	public Date q1() {
		return createdAt;
	}

	@Override
	public void g2(Date createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public Date n8() {
		return updatedAt;
	}

	@Override
	public void a6(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	@Nullable
	@Override
	public Date Nb() {
		return deletedAt;
	}

	@Override
	public void zc(@Nullable Date deletedAt) {
		this.deletedAt = deletedAt;
	}

	@Override
	public ExhibitorRealm H() {
		return settings;
	}

	@Override
	public void K(ExhibitorRealm settings) {
		this.settings = settings;
	}

	@Override
	public boolean G4() {
		return featured;
	}

	@Override
	public void u4(boolean featured) {
		this.featured = featured;
	}

	@Override
	public int getFlags() {
		return cacheVersion;
	}

	@Override
	public void setFlags(int cacheVersion) {
		this.cacheVersion = cacheVersion;
	}

	@Override
	public String getId() {
		// Delegates to getPrimaryKey, so the Identifiable id is the "realmId" key.
		return getPrimaryKey();
	}

	@Override
	public boolean isConfirmed() {
		// Returns the value of the "confirmed" column, held in the field named pending.
		return pending;
	}

	@Override
	public void setConfirmed(boolean pending) {
		this.pending = pending;
	}

	@Override
	public RealmList C() {
		return products;
	}

	@Override
	public void x(RealmList products) {
		this.products = products;
	}

	@Override
	public RealmList r() {
		return speakers;
	}

	@Override
	public void q(RealmList speakers) {
		this.speakers = speakers;
	}

	@Override
	public RealmList I() {
		return sessions;
	}

	@Override
	public void G(RealmList contacts) {
		this.sessions = contacts;
	}

	@Nullable
	@Override
	public RealmList A() {
		return images;
	}

	@Override
	public void D(@Nullable RealmList images) {
		this.images = images;
	}

	@NonNull
	@Override
	public Date B2() {
		return startDate;
	}

	@Override
	public void D2(@NonNull Date startDate) {
		this.startDate = startDate;
	}

	@Nullable
	@Override
	public Date s1() {
		return endDate;
	}

	@Override
	public void H0(@Nullable Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public RealmList y() {
		return tags;
	}

	@Override
	public void w(RealmList tags) {
		this.tags = tags;
	}

	@Override
	public String k3() {
		return exhibitorName;
	}

	@Override
	public void d5(String exhibitorName) {
		this.exhibitorName = exhibitorName;
	}

	@NonNull
	@Override
	public CachedProfile k8() {
		return this.owner;
	}

	@Override
	public void V7(@NonNull CachedProfile owner) {
		this.owner = owner;
	}

	@Override
	public boolean m3() {
		return archived;
	}

	@Override
	public void x6(boolean archived) {
		this.archived = archived;
	}

	@Override
	public RealmList r5() {
		return documents;
	}

	@Override
	public void p7(@Nullable RealmList documents) {
		this.documents = documents;
	}

	// sets the field as a string
	@Override
	public void A9(String permissions) {
		// No check is made here; any name is stored as given, and only parseAccessProvider falls
		// back to PUBLIC.
		accessProvider = permissions;
	}

	// returns the access level as enum
	@NonNull
	public AccessLevel parseAccessProvider() {
		// Enum.valueOf needs the exact, case-sensitive constant name; a name with no matching
		// constant throws IllegalArgumentException, which is logged before PUBLIC is returned. The
		// constructor default "PUBLIC" maps straight to AccessLevel.PUBLIC. Only
		// IllegalArgumentException is caught, so the stored name must not be null.
		try {
			return AccessLevel.valueOf(S8());
		} catch (IllegalArgumentException e) {
			Log.e("AccessProvider", "unknown access provider '" + S8() + "', fallback to PUBLIC");
			return AccessLevel.PUBLIC;
		}
	}

	@NonNull
	@Override
	public String S8() {
		return accessProvider;
	}

	// Bean accessors under the names EventParser and the screens use, over the fields above.
	public String getRealmId() { return primaryKey; }
	public void setRealmId(String realmId) { primaryKey = realmId; }
	public String getName() { return title; }
	public void setName(String name) { title = name; }
	public String getOrderKey() { return sortKey; }
	public void setOrderKey(String orderKey) { sortKey = orderKey; }
	/**
	 * Goes through A9, so both paths write the same accessProviderTypeName column.
	 */
	public void setAccessProvider(String accessProvider) { A9(accessProvider); }
	public String getCompany() { return exhibitorName; }
	public void setCompany(String company) { exhibitorName = company; }
	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	/**
	 * Writes imageUrl, so r0 then returns the logo value.
	 */
	public void setLogo(String logo) { imageUrl = logo; }
	public void setBackgroundImage(String backgroundImage) { this.backgroundImage = backgroundImage; }
	/**
	 * The info text lands in description and the teaser text in subtitle, read back through B and
	 * l0.
	 */
	public void setInfoText(String infoText) { description = infoText; }
	public void setTeaserText(String teaserText) { subtitle = teaserText; }
	public void setSearchText(String searchText) { this.searchText = searchText; }
	public Date getDate() { return date; }
	/**
	 * Writes date and startDate together, so B2 returns this Date until D2 or another setDate call
	 * replaces startDate.
	 */
	public void setDate(Date date) { this.date = date; this.startDate = date; }
	public Date getStartTime() { return startTime; }
	public void setStartTime(Date startTime) { this.startTime = startTime; }
	public Date getEndTime() { return endTime; }
	public void setEndTime(Date endTime) { this.endTime = endTime; }
	public Date getStartDateTime() { return startDateTime; }
	public void setStartDateTime(Date startDateTime) { this.startDateTime = startDateTime; }
	public Date getEndDateTime() { return endDateTime; }
	public void setEndDateTime(Date endDateTime) { this.endDateTime = endDateTime; }
	/**
	 * isAllDay, isFulltime and getAllDay are three names for the same fullTime read, which
	 * setFullTime writes.
	 */
	public boolean isAllDay() { return fullTime; }
	public boolean isFulltime() { return fullTime; }
	public boolean getAllDay() { return fullTime; }
	/**
	 * Returns startTime, the same value as getStartTime.
	 */
	public Date getBeginTime() { return startTime; }
	/**
	 * Another read of the primary key, equal to getRealmId and getId.
	 */
	public String getKey() { return primaryKey; }
	public SettingsRecord getSettingsRecord() { return location; }
	public SettingsRecord getVenue() { return location; }
	public ExhibitorRealm getOrganization() { return settings; }
	public RealmList<PersonBinding> getPersonBindings() { return sessions; }
	public void setFullTime(boolean fullTime) { this.fullTime = fullTime; }
	public void setWebrepUrl(String webrepUrl) { this.webrepUrl = webrepUrl; }
	public void setTotl(int totl) { this.totl = totl; }
	public void setLanguage(String language) { this.language = language; }
	public void setVideoOnDemandUrl(String videoOnDemandUrl) { this.videoOnDemandUrl = videoOnDemandUrl; }
	public boolean isCurated() { return curated; }
	public void setCurated(boolean curated) { this.curated = curated; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public CachedProfile getEvent() { return owner; }
	public void setEvent(CachedProfile event) { owner = event; }
	public ExhibitorRealm getExhibitor() { return settings; }
	public void setExhibitor(ExhibitorRealm exhibitor) { settings = exhibitor; }
	public RealmList<ExhibitorRealm> getExhibitors() { return documents; }
	public void setExhibitors(RealmList<ExhibitorRealm> exhibitors) { documents = exhibitors; }
	public SettingsRecord getLocation() { return location; }
	public void setLocation(SettingsRecord location) { this.location = location; }
	public RealmList<SubCategory> getCategoryBindings() { return speakers; }
	public void setCategories(RealmList<SubCategory> categories) { speakers = categories; }
	public RealmList<JobOfferLink> getLinks() { return products; }
	public void setLinks(RealmList<JobOfferLink> links) { products = links; }
	public RealmList<PersonBinding> getPersons() { return sessions; }
	public void setPersons(RealmList<PersonBinding> persons) { sessions = persons; }
	public void setAttachments(RealmList<PersonDetailsEntity> attachments) { images = attachments; }
	public RealmList<Subscription> getTags() { return tags; }
	public void setTags(RealmList<Subscription> tags) { this.tags = tags; }
	/** The highlight order of the event-date list: the priority the proxy stores. */
	@Nullable public Integer getHighlightOrder() { return priority; }
	public RealmList<ExhibitorRealm> getAdditionalExhibitors() { return documents; }
}
