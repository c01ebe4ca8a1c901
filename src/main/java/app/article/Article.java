/*
 * Realm model for one article, stored field by field, with two sets of accessors over the same
 * public fields: the short-named methods required by Identifiable and z3_2, and the conventional
 * getters and setters further down. Several getters are aliases, so getTitle, getTrackingTitle and
 * O7 all read headline, and getSubscriptions and y both read attachments. The package-private
 * bitmask and confirmed fields are reached only through c/d and b/e. ArticleRepository uses those
 * methods to keep each article's set of data sources and its confirmed state.
 */
package app.article;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import app.model2.Subscription;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.z3_2;

public class Article extends RealmObject implements Identifiable, z3_2 {
    /**
     * Primary key. getId, a, getRealmId and getTrackingId all return it, and ArticleRepository
     * matches it by the field name "realmId" in its queries, so renaming the field breaks those
     * lookups.
     */
    @PrimaryKey
    public String realmId;
    public String headline;
    public String imageUrl;
    @Nullable
    public String thumbnailUrl;
    public String summary;
    @Nullable
    public String description;
    public String link;
    public ArticleEdition edition;
    public RealmList<Subscription> attachments;
    @Nullable
    public String copyright;
    @Nullable
    public String tags;

    /** Mirrors realmId; the articles are listed by it. */
    @Nullable
    @RealmField("orderKey")
    public String key;

    /** The article's main topic and the colour it is shown in. */
    @Nullable
    public String topic;

    @Nullable
    public String topicColor;

    /** The article's HTML page, a file in the edition's folder. */
    @Nullable
    public String html;
    /**
     * The article's EntityFlag set packed as a bitmask. ArticleRepository decodes it with
     * EntityFlag.parseBitmask after reading it through c, and writes it back through d.
     */
    int bitmask;
    /**
     * ArticleRepository queries this by the field name "confirmed" (equalTo false), so the name is
     * part of what those queries rely on.
     */
    boolean confirmed;

    public Article() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String O7() {
        return headline;
    }

    @Override
    public void V0(String description) {
        this.description = description;
    }

    @Override
    public void X5(String copyright) {
        this.copyright = copyright;
    }

    @Override
    public String X1() {
        return description;
    }

    @Override
    public String a() {
        return realmId;
    }

    @Override
    public boolean b() {
        return confirmed;
    }

    @Override
    public int c() {
        return bitmask;
    }

    @Override
    public void d(int bitmask) {
        this.bitmask = bitmask;
    }

    @Override
    public void e(boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void f(String aid) {
        this.realmId = aid;
    }

    @Override
    public void g6(String headline) {
        this.headline = headline;
    }

    @Override
    public String g7() {
        return summary;
    }

    /**
     * Delegates to a, so getId and a cannot return different values.
     */
    @Override
    public String getId() {
        return a();
    }

    @Override
    public String i() {
        return imageUrl;
    }

    @Override
    public void k(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String l() {
        return tags;
    }

    @Override
    public void m(String tags) {
        this.tags = tags;
    }

    @Override
    public void n(String link) {
        this.link = link;
    }

    @Override
    public void n9(ArticleEdition articleEdition) {
        this.edition = articleEdition;
    }

    @Override
    public String o() {
        return link;
    }

    @Override
    public ArticleEdition oa() {
        return edition;
    }

    @Override
    public void s(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void V9(String summary) {
        this.summary = summary;
    }

    @Override
    public String u() {
        return thumbnailUrl;
    }

    @Override
    public String v5() {
        return copyright;
    }

    @Override
    public void w(RealmList<Subscription> attachments) {
        this.attachments = attachments;
    }

    @Override
    public RealmList<Subscription> y() {
        return attachments;
    }

    // Accessors under the names the magazine download and the article pages use.

    public String getRealmId() { return realmId; }
    public void setRealmId(String realmId) { this.realmId = realmId; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    public String getHeadline() { return headline; }
    public void setHeadline(String headline) { this.headline = headline; }
    public String getTitle() { return headline; }

    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    /**
     * There is no separate subtitle field; this returns summary, as g7 does.
     */
    public String getSubtitle() { return summary; }

    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }

    public String getTopicColor() { return topicColor; }
    public void setTopicColor(String topicColor) { this.topicColor = topicColor; }

    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }

    public String getHtml() { return html; }
    public void setHtml(String html) { this.html = html; }

    /** The words of the article, as subscriptions keyed by the word. */
    public RealmList<Subscription> getSubscriptions() { return attachments; }
    public void setSubscriptions(RealmList<Subscription> subscriptions) { this.attachments = subscriptions; }

    /** The search keywords, each followed by ";". */
    public void setKeywords(String keywords) { this.tags = keywords; }

    public ArticleEdition getEdition() { return edition; }
    public void setEdition(ArticleEdition edition) { this.edition = edition; }

    /** The HTML page's file name inside the edition's folder. */
    public String getHtmlFile() { return html; }

    /** The topic colour, a colour string such as "#2244AA", behind the article's teaser. */
    public String getBackgroundColor() { return topicColor; }

    /** The article's path below the magazine's web address, for sharing. */
    public String getSharePath() { return link; }

    /**
     * Tracking uses the primary key and the headline, the same values that getId and getTitle
     * return.
     */
    public String getTrackingId() { return realmId; }
    public String getTrackingTitle() { return headline; }
}
