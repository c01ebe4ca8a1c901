/*
 * Declares the accessors, overridden by Realm's generated proxy, of the Category that links a
 * SponsorSettings, a RealmSimpleItem and a PersonEntity. It also holds raw RealmList fields whose
 * elements the compiler does not check.
 */
package io.realm;

import app.sponsor.RealmSimpleItem;
import app.sponsor.SponsorSettings;
import filemanager.PersonEntity;

/**
 * Accessors that Category implements (the interface of its generated Realm proxy).
 */
public interface v5_2 {
    String a3();

    void ba(RealmSimpleItem value);

    void c1(PersonEntity value);

    void c4(SponsorSettings value);

    RealmList ea();

    void Ga(String value);

    /**
     * The flags are a primitive int, 0 until set.
     */
    int getFlags();

    String getRealmId();

    boolean isConfirmed();

    RealmList j3();

    void n6(String value);

    void p9(RealmList value);

    PersonEntity q0();

    void setConfirmed(boolean value);

    void setFlags(int value);

    void setId(String value);

    void wb(RealmList value);

    String x1();

    SponsorSettings y4();

    RealmSimpleItem z7();
}
