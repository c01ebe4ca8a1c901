package app.article;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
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
    @LinkingObjects("edition")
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

    /** Mirrors realmId; the editions are listed by it. */
    @Nullable
    @RealmField("orderKey")
    public String key;

    @Nullable
    public String shortTitle;

    @Nullable
    public String subtitle;

    @Nullable
    public String previewImage;

    /** The package description's file name inside the unpacked edition folder. */
    @Nullable
    public String packageJson;

    /** Path of the edition's zip package on the server; null for an edition without one. */
    @Nullable
    public String zipPackage;

    /** Download size in bytes. */
    @Nullable
    public Long size;

    @Nullable
    public String pdf;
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

    // Accessors under the names the magazine download and the edition pages use.

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getShortTitle() { return shortTitle; }
    public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }

    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    /** The edition's main topic. */
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getMainTopic() { return category; }

    public String getPreviewImage() { return previewImage; }
    public void setPreviewImage(String previewImage) { this.previewImage = previewImage; }

    /** The cover image. */
    public String getImage() { return imageUrl; }
    public void setImage(String image) { this.imageUrl = image; }
    public String getCoverImage() { return imageUrl; }

    public String getPackageJson() { return packageJson; }
    public void setPackageJson(String packageJson) { this.packageJson = packageJson; }

    public String getZipPackage() { return zipPackage; }
    public void setZipPackage(String zipPackage) { this.zipPackage = zipPackage; }

    /** Whether the edition comes as a zip package. */
    public boolean isZipped() { return zipPackage != null && !zipPackage.isEmpty(); }

    public Long getSize() { return size; }
    public void setSize(Long size) { this.size = size; }
    public Long getDownloadSize() { return size; }

    public String getPdf() { return pdf; }
    public void setPdf(String pdf) { this.pdf = pdf; }

    /** The folder the edition was unpacked into; null while it is not downloaded. */
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getLocalPath() { return location; }
    public void setLocalPath(String localPath) { this.location = localPath; }

    public String getName() { return name; }
    public long getTimestamp() { return timestamp; }

    /** The PDF's file name, in the edition's folder and below the server's "pdfs/" path. */
    public String getPdfFile() { return pdf; }
    public String getFilePath() { return pdf; }

    /** An edition is shown while its repository keeps it enabled (setConfirmed). */
    public boolean isEnabled() { return confirmed; }
}
