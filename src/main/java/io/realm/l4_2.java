/*
 * Declares getter and setter pairs for a realm ID, a confirmed flag, an int bitmask, a
 * ContentEntityRealm person and a PersonFunction.
 */
package io.realm;

import app.content3.ContentEntityRealm;
import app.content3.PersonFunction;

public interface l4_2 {

    void setPerson(ContentEntityRealm entity);

    String getRealmId();

    boolean isConfirmed();

    int getBitmask();

    void setBitmask(int bitmask);

    void setConfirmed(boolean confirmed);

    void setRealmId(String key);

    PersonFunction getPersonFunction();

    void setPersonFunction(PersonFunction function);

    ContentEntityRealm getPerson();
}
