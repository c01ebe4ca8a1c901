/*
 * Stores one event as a Realm object, with fields saved under column names set by @RealmField,
 * such as title in "name" and its date records in "dates". Short-named interface accessors and
 * bean-style ones reach the same fields, and several interface methods map onto fields unlike
 * those in CachedAccount: l and m reach website, r0 and u0 phone, v and t email, Z and T
 * companyName, and B1 and K1 countryCode. Its "dates" list holds CachedAccount records, and each
 * CachedAccount names a CachedProfile through its owner field.
 */
package app.event4;

import androidx.annotation.Nullable;

import app.catalog.SubCategory;
import app.content3.PersonBinding;
import app.data.Identifiable;
import links.JobOfferLink;

import app.exhibitor2.ExhibitorRealm;
import filemanager.PersonDetailsEntity;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.v2_2;

import java.util.Date;

public class CachedProfile extends RealmObject implements Identifiable, v2_2 {

	public String firstName;
	public String lastName;
	/**
	 * Primary key in the "realmId" column; getPrimaryKey, getId and getRealmId all return it.
	 */
	@PrimaryKey
	@RealmField("realmId")
	public String primaryKey;
	/**
	 * These two fields are package-private. Outside code reaches them through getFlags()/setFlags() and isConfirmed()/setConfirmed().
	 */
	int cacheVersion;
	@RealmField("confirmed")
	boolean pending;

	/**
	 * Stored in the "name" column; v0, getName, getTitle and getDisplayTitle all return this one
	 * field.
	 */
	@Nullable
	@RealmField("name")
	public String title;

	@Nullable
	public String description;

	@Nullable
	public String email;

	@Nullable
	public String website;

	@Nullable
	public String companyName;
	@Nullable
	public String phone;

	/**
	 * Stored in the "links" column; C, x, getLinks and setLinks reach it.
	 */
	@Nullable
	@RealmField("links")
	public RealmList<JobOfferLink> products;

	@Nullable
	public Date createdAt;

	@Nullable
	public Date updatedAt;

	/**
	 * Stored in the "categoryBindings" column; r, q, getCategories, getCategoryBindings and
	 * setCategories reach it.
	 */
	@Nullable
	@RealmField("categoryBindings")
	public RealmList<SubCategory> speakers;

	/**
	 * Stored in the "dates" column; O5, getDates and getEventDates return this same list, and F7
	 * and setDates replace it.
	 */
	@Nullable
	@RealmField("dates")
	public RealmList<CachedAccount> sessions;

	/**
	 * Stored in the "persons" column; I, G and setPersons reach it.
	 */
	@Nullable
	@RealmField("persons")
	public RealmList<PersonBinding> contacts;

	/**
	 * X and getSettingsRecord return it; Q0 and setLocation replace it.
	 */
	@Nullable
	public SettingsRecord location;

	/**
	 * Read through B1 and written through K1, whose parameter is named category.
	 */
	@Nullable
	public String countryCode;

	/** The event's attributes as EventParser writes them. */
	@Nullable public Date startDate;
	@Nullable public Date endDate;
	@Nullable public String alias;
	/**
	 * A plain field here, while in CachedAccount the orderKey accessors map to sortKey.
	 */
	@Nullable public String orderKey;
	@Nullable public String teaserText;
	@Nullable public String logo;
	@Nullable public String backgroundImage;
	@Nullable public String webrepUrl;
	@Nullable public String searchText;
	@Nullable public ExhibitorRealm exhibitor;
	/** The event's videos and the event it belongs to, which the event cells show; the content files carry neither, so they stay empty. */
	@Nullable public RealmList<PersonDetailsEntity> videos;
	@Nullable public CachedProfile parentEvent;

	/**
	 * Unlike CachedAccount, no defaults are set after the proxy context is injected, so a new
	 * object starts with null references, false flags and a zero cacheVersion.
	 */
	public CachedProfile() {
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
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
	public String B() {
		return description;
	}

	@Override
	public void z(String description) {
		this.description = description;
	}

	@Override
	public String l() {
		return website;
	}

	@Override
	public void m(String website) {
		this.website = website;
	}

	@Override
	public String r0() {
		return phone;
	}

	@Override
	public void u0(String phone) {
		this.phone = phone;
	}

	@Override
	public String Z() {
		return companyName;
	}

	@Override
	public void T(String shortName) {
			// Writes companyName, which Z returns, though the parameter is named shortName.
			this.companyName = shortName;
	}

	@Override
	public void Q0(SettingsRecord location) {
			this.location = location;
	}

	@Override
	public String B1() {
		return countryCode;
	}

	@Override
	public void K1(String category) {
		this.countryCode = category;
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
	public RealmList C() {
		return products;
	}

	@Override
	public void x(RealmList products) {
		this.products = products;
	}

	@Override
	public RealmList I() {
		return contacts;
	}

	@Override
	public void G(RealmList contacts) {
		this.contacts = contacts;
	}

	@Override
	public RealmList O5() {
		return sessions;
	}

	@Override
	public void F7(RealmList sessions) {
		this.sessions = sessions;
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
	public String v() {
		return email;
	}

	@Override
	public void t(String email) {
		this.email = email;
	}

	@Override
	public String getId() {
		// Delegates to getPrimaryKey, so the Identifiable id is the "realmId" key.
		return getPrimaryKey();
	}

	@Override
	public boolean isConfirmed() {
		return pending;
	}

	@Override
	public void setConfirmed(boolean pending) {
		this.pending = pending;
	}

	@Nullable
	@Override
	public Date L1() {
		return createdAt;
	}

	@Override
	public void ua(@Nullable Date createdAt) {
		this.createdAt = createdAt;
	}

	@Nullable
	@Override
	public Date s2() {
		return updatedAt;
	}

	@Override
	public void s4(@Nullable Date updatedAt) {
		this.updatedAt = updatedAt;
	}

	// Bean accessors under the names EventParser and the screens use, over the fields above.
	public String getRealmId() { return primaryKey; }
	public void setRealmId(String realmId) { primaryKey = realmId; }
	public String getName() { return title; }
	public void setName(String name) { title = name; }
	public String getAlias() { return alias; }
	public void setAlias(String alias) { this.alias = alias; }
	public String getOrderKey() { return orderKey; }
	public void setOrderKey(String orderKey) { this.orderKey = orderKey; }
	public void setStartDate(Date startDate) { this.startDate = startDate; }
	public void setEndDate(Date endDate) { this.endDate = endDate; }
	/**
	 * Writes description, which B returns; the teaser text below keeps its own field instead of a
	 * subtitle.
	 */
	public void setInfoText(String infoText) { description = infoText; }
	public void setTeaserText(String teaserText) { this.teaserText = teaserText; }
	public void setLogo(String logo) { this.logo = logo; }
	public void setBackgroundImage(String backgroundImage) { this.backgroundImage = backgroundImage; }
	public void setWebrepUrl(String webrepUrl) { this.webrepUrl = webrepUrl; }
	public void setSearchText(String searchText) { this.searchText = searchText; }
	public ExhibitorRealm getExhibitor() { return exhibitor; }
	public void setLocation(SettingsRecord location) { this.location = location; }
	public void setCategories(RealmList<SubCategory> categories) { speakers = categories; }
	public RealmList<CachedAccount> getDates() { return sessions; }
	public RealmList<CachedAccount> getEventDates() { return sessions; }
	public String getDisplayTitle() { return title; }
	public String getTitle() { return title; }
	public RealmList<JobOfferLink> getLinks() { return products; }
	public RealmList<SubCategory> getCategories() { return speakers; }
	public RealmList<SubCategory> getCategoryBindings() { return speakers; }
	public SettingsRecord getSettingsRecord() { return location; }
	public void setDates(RealmList<CachedAccount> dates) { sessions = dates; }
	@Nullable public RealmList<PersonDetailsEntity> getVideos() { return videos; }
	@Nullable public CachedProfile getParentEvent() { return parentEvent; }
	public void setLinks(RealmList<JobOfferLink> links) { products = links; }
	public void setPersons(RealmList<PersonBinding> persons) { contacts = persons; }
	/**
	 * Return the parsed event range; both stay null until setStartDate or setEndDate is called.
	 */
	@Nullable public Date getStartDate() { return startDate; }
	@Nullable public Date getEndDate() { return endDate; }
}
