/*
 * Realm-persisted function record with a code and a name, keyed by realmId, carrying the same int
 * bitmask of source flags and confirmed flag as PersonBinding. PersonBindingStore combines its id
 * with the person's id to derive a binding's primary key. The constructor only injects the Realm
 * object context when the instance is a Realm proxy, and getId returns realmId.
 */
package app.content3;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.n4_2;

public class PersonFunction extends RealmObject implements Identifiable, n4_2 {

    @PrimaryKey
    public String realmId;
    public String code;
    public String name;
    int bitmask;

    boolean confirmed;

    public PersonFunction() {

        if (this instanceof RealmObjectProxy) {

            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public void setCode(String aCode) {
        this.code = aCode;
    }

    @Override
    public String getRealmId() {
        return this.realmId;
    }

    @Override
    public boolean isConfirmed() {
        return this.confirmed;
    }

    @Override
    public int getBitmask() {
        return this.bitmask;
    }

    @Override
    public void setBitmask(int aBitmask) {
        this.bitmask = aBitmask;
    }

    @Override
    public void setConfirmed(boolean aConfirmed) {
        this.confirmed = aConfirmed;
    }

    @Override
    public void setRealmId(String aRealmId) {
        this.realmId = aRealmId;
    }

    @Override
    public String getId() {
        return this.getRealmId();
    }

    @Override
    public void setName(String s) {
        this.name = s;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
