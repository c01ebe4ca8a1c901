/*
 * Stores one news entry as a Realm object whose primary key is realmId. Every field is a persisted
 * column. Each field is reached both through short interface overrides and through readable
 * getters and setters, so several names often touch one column: J and setGuid both write link, and
 * J0, setUrl and setThumbnailUrl all write url. The kind is kept as text in typeName, while
 * bitmask and confirmed carry the source set and the confirmed flag that NewsItemRepository
 * maintains.
 */
package app.news;

import androidx.annotation.Nullable;

import app.catalog.SubCategory;
import app.tags.Tagged;
import app.content3.PersonBinding;
import app.data.Identifiable;
import app.exhibitor2.ExhibitorRealm;
import links.JobOfferLink;
import app.model2.Subscription;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import filemanager.PersonDetailsEntity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.d4_2;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class NewsItem extends RealmObject implements Identifiable, Tagged, d4_2 {
    @Nullable
    public String dateText;

    public RealmList<SubCategory> categoryBindings;

    @Nullable
    public String link;

    @Nullable
    public String imageUrl;

    @Nullable
    public String subtitle;

    public RealmList<Subscription> tags;

    @Nullable
    public String url;

    public RealmList<PersonDetailsEntity> media;

    /**
     * Items stored with no newsSource are removed by NewsItemRepository.deleteInvalid, which
     * queries this column by name.
     */
    public NewsSource newsSource;

    /**
     * The headline: i, o and getTitle all return it; n and setTitle write it.
     */
    public String headline;

    /**
     * The body text has no short accessor; only getText, setText and setDescription reach it.
     */
    public String summary;

    @Nullable
    public String author;

    /**
     * EntityFlag bitmask of the sources that delivered this item; written through d by
     * NewsItemRepository.saveSources and read through c by getSources.
     */
    int bitmask;

    @Nullable
    public String extra;

    /**
     * ItemKind name, written by setKind through F and read back by getKind through E.
     */
    @Nullable
    String typeName;

    /**
     * Primary key: the repositories look items up by the "realmId" column, and insertOrUpdate or
     * copyToRealmOrUpdate overwrite a stored item with the same id rather than adding a second
     * one.
     */
    @PrimaryKey
    public String realmId;

    public RealmList<PersonBinding> personBindings;

    public RealmList<JobOfferLink> links;

    /**
     * Set true when NewsItemRepository saves an item or finds it by id; items still false are the
     * ones getUnconfirmed and handleUnconfirmedIds may delete.
     */
    boolean confirmed;

    @Nullable
    public ExhibitorRealm exhibitor;

    @Nullable
    public Date publicationDate;

    /**
     * Sort key of the lists, from the title (RealmUtils.sectionKey).
     */
    @Nullable
    public String orderKey;

    @Nullable
    public String backgroundImageUrl;

    @Nullable
    public String externalUrl;

    /**
     * Lower-cased words of the title, subtitle and tags, each followed by ";".
     */
    @Nullable
    public String searchIndex;

    public NewsItem() {
        // Only a Realm proxy instance takes this step; a plain new NewsItem stays an unmanaged
        // object until a repository stores it.
        if (this instanceof RealmObjectProxy)
            ((RealmObjectProxy)this).realm$injectObjectContext();
    }

    @Override
    public RealmList I() {
        return this.media;
    }

    @Override
    public RealmList C() {
        return this.links;
    }

    @Override
    public void G(RealmList list) {
        this.media = list;
    }

    @Override
    public String E() {
        return this.typeName;
    }

    @Override
    public void F(String value) {
        this.typeName = value;
    }

    @Override
    public void w(RealmList list) {
        this.personBindings = list;
    }

    @Override
    public ExhibitorRealm H() {
        return this.exhibitor;
    }

    @Override
    public RealmList y() {
        return this.personBindings;
    }

    /**
     * J and setGuid write link; L reads it.
     */
    @Override
    public void J(String value) {
        this.link = value;
    }

    @Override
    public void m(String value) {
        this.subtitle = value;
    }

    @Override
    public void K(ExhibitorRealm value) {
        this.exhibitor = value;
    }

    @Override
    public NewsSource K6() {
        return this.newsSource;
    }

    @Override
    public String L() {
        return this.link;
    }

    @Override
    public Date R2() {
        return this.publicationDate;
    }

    @Override
    public void t(String value) {
        this.extra = value;
    }

    @Override
    public String v() {
        return this.extra;
    }

    @Override
    public String c5() {
        return this.imageUrl;
    }

    @Override
    public void d(int value) {
        this.bitmask = value;
    }

    @Override
    public void e(boolean value) {
        this.confirmed = value;
    }

    @Override
    public void f(String value) {
        this.realmId = value;
    }

    @Override
    public String getId() {
        // Same value as a(), getRealmId and the primary key.
        return a();
    }

    @Override
    public String i() {
        return this.headline;
    }

    @Override
    public void ic(NewsSource value) {
        this.newsSource = value;
    }

    @Override
    public void k(String value) {
        this.orderKey = value;
    }

    @Override
    public String l() {
        return this.subtitle;
    }

    @Override
    public String b4() {
        return this.author;
    }

    @Override
    public void a4(String value) {
        this.author = value;
    }

    @Override
    public void n(String value) {
        this.headline = value;
    }

    @Override
    public String o() {
        return this.headline;
    }

    @Override
    public void q(RealmList list) {
        this.categoryBindings = list;
    }

    @Override
    public void qa(String value) {
        this.imageUrl = value;
    }

    @Override
    public RealmList r() {
        return this.categoryBindings;
    }

    @Override
    public void J0(String value) {
        this.url = value;
    }

    @Override
    public void s(String value) {
        this.dateText = value;
    }

    @Override
    public String k2() {
        return this.url;
    }

    @Override
    public String u() {
        return this.dateText;
    }

    @Override
    public void D(RealmList list) {
        this.tags = list;
    }

    @Override
    public void x(RealmList list) {
        this.links = list;
    }

    @Override
    public RealmList A() {
        return this.tags;
    }

    @Override
    public void z4(Date value) {
        this.publicationDate = value;
    }

    // Accessors under the names the parser, the detail page and the lists use.

    public String getRealmId() { return realmId; }
    public void setRealmId(String realmId) { this.realmId = realmId; }

    /**
     * getSource, getSources and getSourceInfo are three names for the same newsSource field.
     */
    public NewsSource getSource() { return newsSource; }
    public NewsSource getSources() { return newsSource; }
    public NewsSource getSourceInfo() { return newsSource; }
    public void setNewsSource(NewsSource newsSource) { this.newsSource = newsSource; }

    /** The headline. */
    public String getTitle() { return headline; }
    public void setTitle(String title) { this.headline = title; }

    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    /** The body text. */
    public String getText() { return summary; }
    public void setText(String text) { this.summary = text; }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }

    public String getAuthor() { return author; }

    /** The publication date. */
    public Date getDate() { return publicationDate; }
    public void setDate(Date date) { this.publicationDate = date; }
    /**
     * getDate, getPublicationDate, getPublishedAt and R2 all return publicationDate; setDate,
     * setPublishedAt and z4 all write it.
     */
    public Date getPublicationDate() { return publicationDate; }
    public Date getPublishedAt() { return publicationDate; }
    public void setPublishedAt(Date date) { this.publicationDate = date; }

    /** The item's image. */
    public String getImageUrl() { return imageUrl; }
    /**
     * setLogo writes imageUrl, the same field as setImageUrl and qa, so whichever is called last
     * wins.
     */
    public void setLogo(String logo) { this.imageUrl = logo; }

    public void setBackgroundImageUrl(String backgroundImageUrl) { this.backgroundImageUrl = backgroundImageUrl; }
    public void setExternalUrl(String externalUrl) { this.externalUrl = externalUrl; }
    public void setSectionKey(String sectionKey) { this.orderKey = sectionKey; }
    public void setSearchIndex(String searchIndex) { this.searchIndex = searchIndex; }

    public RealmList<SubCategory> getCategoryBindings() { return categoryBindings; }
    public void setCategoryBindings(RealmList<SubCategory> categoryBindings) { this.categoryBindings = categoryBindings; }

    public RealmList<PersonDetailsEntity> getMedia() { return media; }
    public void setMedia(RealmList<PersonDetailsEntity> media) { this.media = media; }

    public RealmList<JobOfferLink> getLinks() { return links; }
    public void setLinks(RealmList<JobOfferLink> links) { this.links = links; }

    public RealmList<PersonBinding> getPersonBindings() { return personBindings; }
    public void setPersonBindings(RealmList<PersonBinding> personBindings) { this.personBindings = personBindings; }

    public RealmList<Subscription> getTags() { return tags; }
    public void setTags(RealmList<Subscription> tags) { this.tags = tags; }

    @Nullable
    public ExhibitorRealm getExhibitor() { return exhibitor; }
    public void setExhibitor(ExhibitorRealm exhibitor) { this.exhibitor = exhibitor; }

    public ItemKind getKind() {
        // Reads the stored name through E and passes UNKNOWN to enumValueOrDefault as the
        // fallback.
        return AppUtils.enumValueOrDefault(ItemKind.UNKNOWN, E());
    }

    public void setKind(ItemKind kind) {
        // Stores kind.name(), so a null kind throws NullPointerException here; stored rows keep
        // the text as written, and renaming a constant leaves older rows with a name that no
        // longer matches it.
        F(kind.name());
    }

    @Override
    public String a() {
        return this.realmId;
    }

    @Override
    public boolean b() {
        return this.confirmed;
    }

    @Override
    public int c() {
        return this.bitmask;
    }

    // The names RssNewsParser writes: the guid is the item's link, the description its text, the
    // thumbnail its url (where the feed parsers put a thumbnail through J0), the id its realmId.
    public void setGuid(String guid) { this.link = guid; }
    /**
     * setDescription and setText both write summary.
     */
    public void setDescription(String description) { this.summary = description; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    /**
     * setThumbnailUrl, setUrl and J0 all write url, which getUrl, k2 and getWebLink read.
     */
    public void setThumbnailUrl(String thumbnailUrl) { this.url = thumbnailUrl; }
    /**
     * setId, setRealmId and f all write the primary key; change it only on an unmanaged item,
     * because Realm rejects changing a managed object's primary key.
     */
    public void setId(String id) { this.realmId = id; }

    // The names the list cells read: the video feeds (YouTube, Vimeo) store the video's page
    // through qa, and the parsers store the item's web page as its url (the web view opens it).
    public String getVideoUrl() { return c5(); }
    public String getWebLink() { return url; }
}
