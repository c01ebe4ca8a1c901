/*
 * Realm-persisted record linking a ContentEntityRealm person to a PersonFunction, keyed by the
 * string realmId. It also holds an int bitmask of data-source flags and a confirmed flag, both
 * read and written by PersonBindingStore through the accessors. The constructor first lets a Realm
 * proxy inject its object context, then clears the four RealmResults collections through their
 * setters, so a new instance starts with null groups, entities, tags and attributes.
 */
package app.content3;

import app.data.Identifiable;

import app.event4.CachedAccount;
import app.event4.CachedProfile;
import app.exhibitor2.ExhibitorRealm;
import app.news.NewsItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmResults;
import io.realm.l4_2;
import io.realm.internal.RealmObjectProxy;

public class PersonBinding extends RealmObject implements Identifiable, l4_2 {

    /**
     * Encoded set of data-source flags; PersonBindingStore decodes it with EntityFlag.parseBitmask
     * and writes it back after adding or removing a source.
     */
    int bitmask;

    /**
     * The store's unconfirmed handling selects rows where this is false, so a cleared flag makes
     * the record a candidate for removal.
     */
    boolean confirmed;

    /**
     * Primary key; when it is null at save time the store fills it with a hash of the person id
     * plus the function id, so the same pair always maps to the same row.
     */
    @PrimaryKey
    String realmId;
    public ContentEntityRealm person;

    public PersonFunction personFunction;

    public RealmResults<CachedProfile> groups;
    public RealmResults<CachedAccount> entities;
    public RealmResults<ExhibitorRealm> tags;

    public RealmResults<NewsItem> attributes;

    public PersonBinding() {

        // Realm proxy subclasses need their object context injected before any of the setters
        // below run.
        if (this instanceof RealmObjectProxy) {

            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Going through the setters rather than the fields lets a subclass that overrides them see
        // these assignments.
        this.setGroups(null);
        this.setEntities(null);
        this.setTags(null);
        this.setAttributes(null);
    }

    @Override
    public void setPerson(ContentEntityRealm aValue) {
        this.person = aValue;
    }

    public RealmResults<CachedAccount> getEntities() {
        return this.entities;
    }

    public RealmResults<CachedProfile> getGroups() {
        return this.groups;
    }

    @Override
    public String getRealmId() {
        return this.realmId;
    }

    public RealmResults<ExhibitorRealm> getTags() {
        return this.tags;
    }

    @Override
    public boolean isConfirmed() {
        return this.confirmed;
    }

    public RealmResults<NewsItem> getAttributes() {
        return this.attributes;
    }

    @Override
    public int getBitmask() {
        return this.bitmask;
    }

    public void setEntities(RealmResults aList) {
        this.entities = aList;
    }

    @Override
    public void setBitmask(int aBitmask) {
        this.bitmask = aBitmask;
    }

    @Override
    public void setConfirmed(boolean aConfirmed) {
        this.confirmed = aConfirmed;
    }

    public void setGroups(RealmResults aList) {
        this.groups = aList;
    }

    @Override
    public void setRealmId(String aRealmId) {
        this.realmId = aRealmId;
    }

    @Override
    public PersonFunction getPersonFunction() {
        return this.personFunction;
    }

    public void setTags(RealmResults aList) {
        this.tags = aList;
    }

    /**
     * The Identifiable id is the primary key itself, so any lookup by id matches realmId.
     */
    @Override
    public String getId() {
        return getRealmId();
    }

    @Override
    public void setPersonFunction(PersonFunction aFunction) {
        this.personFunction = aFunction;
    }

    @Override
    public ContentEntityRealm getPerson() {
        return person;
    }

    public void setAttributes(RealmResults aList) {
        this.attributes = aList;
    }
}
