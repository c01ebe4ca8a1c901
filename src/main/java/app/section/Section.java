/*
 * Realm model of one section of a DetailPage, holding its page link, position, an optional parent
 * page id and a list of SectionPart items. Its short-named methods are plain field accessors that
 * SectionRealmRepository uses for the id, data-source bitmask and confirmed flag, and the set*
 * methods forward to them.
 */
package app.section;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;
import io.realm.r2_2;

public class Section extends RealmObject implements Identifiable, r2_2 {
    /**
     * The Java field id is stored in the Realm column realmId, the primary key that
     * SectionRealmRepository queries by.
     */
    @PrimaryKey
    @RealmField("realmId")
    String id;
    int bitmask;
    boolean confirmed;
    /**
     * Page this section belongs to; the repository's generateId reads its id, so it must be set
     * before an id is generated.
     */
    public DetailPage detailPage;
    /**
     * Position within the page, combined with the page id to derive the section id.
     */
    public int position;
    @Nullable
    public String parentDetailPageId;
    public RealmList<SectionPart> items;

    public Section() {
        // Delegates with no page, leaving detailPage null until Q7 sets it.
        this(null);
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Section(DetailPage detailPage) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        Q7(detailPage);
    }

    @Override
    public void D0(int position) {
        this.position = position;
    }

    @Override
    public DetailPage L9() {
        return detailPage;
    }

    @Override
    public void Q7(DetailPage detailPage) {
        this.detailPage = detailPage;
    }

    @Override
    public int V() {
        return position;
    }

    @Override
    public String a() {
        return this.id;
    }

    @Override
    public boolean b() {
        return confirmed;
    }

    @Override
    public int c() {
        return this.bitmask;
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
    public void f(String id) {
        this.id = id;
    }

    @Override
    public void n(String parentDetailPageId) {
        this.parentDetailPageId = parentDetailPageId;
    }

    @Override
    public String o() {
        return parentDetailPageId;
    }

    @Override
    public void r9(RealmList<SectionPart> items) {
        this.items = items;
    }

    @Override
    public RealmList<SectionPart> x5() {
        return items;
    }

    /**
     * Gets the unique ID representing this Entity.
     *
     * @return ID for this Entity.
     */
    @Override
    public String getId() {
        return a();
    }

    // The names CustomEntityParser writes.
    public void setPosition(int position) { D0(position); }
    public void setParentDetailPageId(@Nullable String parentDetailPageId) { n(parentDetailPageId); }
    public void setItems(RealmList<SectionPart> items) { r9(items); }
}
