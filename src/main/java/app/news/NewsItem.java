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

/**
 * Realm-persisted news entry. The short-named overrides are plain field accessors. Repository
 * queries name the fields "realmId", "confirmed" and "newsSource" as strings, so renaming those
 * fields breaks the queries.
 */
public class NewsItem extends RealmObject implements Identifiable, Tagged, d4_2 {
    @Nullable
    public String date;

    public RealmList<SubCategory> images;

    @Nullable
    public String link;

    @Nullable
    public String imageUrl;

    @Nullable
    public String subtitle;

    public RealmList<Subscription> sources;

    @Nullable
    public String url;

    public RealmList<PersonDetailsEntity> tags;

    public NewsSource newsSource;

    public String headline;

    public String summary;

    @Nullable
    public String author;

    /**
     * Source flags, written by the repositories through d() and read back through c().
     */
    int bitmask;

    @Nullable
    public String extra;

    /**
     * The kind is stored as its constant name, not its ordinal. It is read and written through
     * getKind and setKind.
     */
    @Nullable
    String kindName;

    @PrimaryKey
    public String realmId;

    public RealmList<PersonBinding> comments;

    public RealmList<JobOfferLink> attachments;

    /**
     * Saves and id lookups in the repository set this to true. Only items still false are handled
     * by getUnconfirmed.
     */
    boolean confirmed;

    @Nullable
    public ExhibitorRealm detail;

    @Nullable
    public Date publishedAt;

    /**
     * A Realm proxy needs its object context injected on construction; plain unmanaged instances
     * skip this.
     */
    public NewsItem() {
        if (this instanceof RealmObjectProxy)
            ((RealmObjectProxy)this).realm$injectObjectContext();
    }

    @Override
    public RealmList I() {
        return this.tags;
    }

    @Override
    public RealmList C() {
        return this.attachments;
    }

    @Override
    public void G(RealmList list) {
        this.tags = list;
    }

    @Override
    public String E() {
        return this.kindName;
    }

    @Override
    public void F(String value) {
        this.kindName = value;
    }

    @Override
    public void w(RealmList list) {
        this.comments = list;
    }

    @Override
    public ExhibitorRealm H() {
        return this.detail;
    }

    @Override
    public RealmList y() {
        return this.comments;
    }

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
        this.detail = value;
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
        return this.publishedAt;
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

    /**
     * The id is the realmId field.
     */
    @Override
    public String getId() {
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
        this.headline = value;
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
        this.summary = value;
    }

    @Override
    public String o() {
        return this.summary;
    }

    @Override
    public void q(RealmList list) {
        this.images = list;
    }

    @Override
    public void qa(String value) {
        this.imageUrl = value;
    }

    @Override
    public RealmList r() {
        return this.images;
    }

    @Override
    public void J0(String value) {
        this.url = value;
    }

    @Override
    public void s(String value) {
        this.date = value;
    }

    @Override
    public String k2() {
        return this.url;
    }

    @Override
    public String u() {
        return this.date;
    }

    @Override
    public void D(RealmList list) {
        this.sources = list;
    }

    @Override
    public void x(RealmList list) {
        this.attachments = list;
    }

    @Override
    public RealmList A() {
        return this.sources;
    }

    @Override
    public void z4(Date value) {
        this.publishedAt = value;
    }

    /**
     * UNKNOWN is supplied as the fallback for the stored kind name.
     */
    public ItemKind getKind() {
        return AppUtils.enumValueOrDefault(ItemKind.UNKNOWN, E());
    }

    /**
     * A null kind throws NullPointerException from name().
     */
    public void setKind(ItemKind kind) {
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
}
