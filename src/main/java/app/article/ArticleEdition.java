package app.article;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmResults;
import io.realm.b4_2;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm model for the edition an article points to through Article.edition. Its bitmask and
 * confirmed fields work like Article's, through setSourceBitmask()/getSourceBitmask() and setConfirmed()/isConfirmed().
 */
public class ArticleEdition extends RealmObject implements Identifiable, b4_2 {
    @PrimaryKey
    public String realmId;
    /**
     * Only notes, description, contactInfo, imageUrl and venue are marked nullable; name, code,
     * title, link, category and location are not.
     */
    @Nullable
    public String notes;
    public RealmResults<Article> articles;
    @Nullable
    public String description;
    @Nullable
    public String contactInfo;
    @Nullable
    public String imageUrl;
    public String name;
    public String code;
    public String title;
    public String link;
    public String category;
    public String location;
    @Nullable
    public String venue;
    public long timestamp;
    int bitmask;
    boolean confirmed;

    public ArticleEdition() {
        // a Realm proxy subclass sets up its object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setArticles(null);
    }

    @Override
    public String B8() {
        return title;
    }

    @Override
    public void Bb(String category) {
        this.category = category;
    }

    @Override
    public void M2(String s) {
        title = s;
    }

    @Override
    public void M9(String venue) {
        this.venue = venue;
    }

    @Override
    public void Rb(long ts) {
        this.timestamp = ts;
    }

    @Override
    public void setSourceBitmask(int val) {
        this.bitmask = val;
    }

    @Override
    public void V0(String description) {
        this.description = description;
    }

    @Override
    public void U3(String name) {
        this.name = name;
    }

    @Override
    public String X1() {
        return description;
    }

    @Override
    public String getRealmId() {
        return realmId;
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public String cb() {
        return name;
    }

    public RealmResults<Article> getArticles() {
        return articles;
    }

    public void setArticles(RealmResults<Article> articles) {
        this.articles = articles;
    }

    @Override
    public String getId() {
        return getRealmId();
    }

    @Override
    public String i() {
        return code;
    }

    @Override
    public void k(String code) {
        this.code = code;
    }

    @Override
    public String l5() {
        return category;
    }

    @Override
    public String lb() {
        return location;
    }

    @Override
    public void L6(String location) {
        this.location = location;
    }

    @Override
    public void ma(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    @Override
    public void n(String link) {
        this.link = link;
    }

    @Override
    public String nb() {
        return contactInfo;
    }

    @Override
    public String o() {
        return link;
    }

    @Override
    public String o3() {
        return venue;
    }

    @Override
    public int getSourceBitmask() {
        return bitmask;
    }

    @Override
    public String q0() {
        return notes;
    }

    @Override
    public long g4() {
        return timestamp;
    }

    @Override
    public void setRealmId(String id) {
        this.realmId = id;
    }

    @Override
    public void s(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void setConfirmed(boolean enabled) {
        confirmed = enabled;
    }

    @Override
    public String toString() {
        // Returns the link, so the result is null when no link has been set.
        return o();
    }

    @Override
    public void v7(String notes) {
        this.notes = notes;
    }

    @Override
    public String u() {
        return imageUrl;
    }
}
