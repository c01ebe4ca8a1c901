/*
 * Stores one news feed source as a Realm object keyed by realmId, with the same bitmask and
 * confirmed pair that NewsSourceRepository maintains. Its type is kept as the SourceType
 * constant's name, and name holds the feed address, which both getTitle and getUrl return.
 */
package app.news;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.f4_2;
import io.realm.internal.RealmObjectProxy;

public class NewsSource extends RealmObject implements Identifiable, f4_2 {
    /** The column that the news-source queries name. */
    @RealmField("newsItemTypeName")
    String typeName;

    public String name;
    @PrimaryKey
    public String realmId;


    /**
     * EntityFlag bitmask of the sources that delivered this source, read through c and written
     * through d.
     */
    int bitmask;

    boolean confirmed;

    public NewsSource() {

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    /**
     * Sets the primary key through f; the object stays unmanaged until a repository stores it.
     */
    public NewsSource(String realmId) {

        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
        f(realmId);

    }

    @Override
    public String A7() {
        return this.typeName;
    }

    @Override
    public void J3(String value) {
        this.typeName = value;
    }

    @Override
    public void S(String value) {
        this.name = value;
    }

    @Override
    public String W() {
        return this.name;
    }

    public SourceType getType() {
        // valueOf throws IllegalArgumentException for a stored name that matches no constant, and
        // NullPointerException when no type was stored.
        return SourceType.valueOf(A7());
    }

    public void setType(SourceType type) {
        // native sources are always confirmed
        if (type == SourceType.NATIVE)
            e(true);
        // Types other than NATIVE leave confirmed as it was; the constant's name written here is
        // what getType reads back.
        J3(type.name());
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

    public String getTitle() {
        return name;
    }

    @Override
    public String getId() {
        return a();
    }

    public enum SourceType {
        NATIVE, RSS, TWITTER, VIMEO, YOUTUBE
    }

    /** The feed's address: NewsSourceParser stores a source's url under name (S). */
    public String getUrl() { return name; }
    public String getRealmId() { return realmId; }
}
