package app.sponsor;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.r5_2;

/**
 * Realm object with a name, a description, a confirmed state and an int flags field.
 */
public class CategoryItem extends RealmObject implements Identifiable, r5_2 {
    /**
     * id is package-private and is set through setId; getId returns the same value as getRealmId.
     */
    @PrimaryKey
    @RealmField("realmId")
    String id;

    public String name;
    public String description;
    boolean confirmed;
    int flags;


    @Override
    public void C0(String realmSet$description) {
        description = realmSet$description;
    }

    @Override
    public String E1() {
        return description;
    }

    @Override
    public String Oa() {
        return name;
    }

    @Override
    public void Ub(String realmSet$name) {
        name = realmSet$name;
    }

    @Override
    public String getRealmId() {
        return id;
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int realmSet$flags) {
        flags = realmSet$flags;
    }

    @Override
    public void setConfirmed(boolean realmSet$confirmed) {
        confirmed = realmSet$confirmed;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return getRealmId();
    }
}
