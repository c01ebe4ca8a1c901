package io.realm;

/**
 * Accessors that SponsorSettings implements (the interface of its generated Realm proxy).
 */
public interface t5_2 {
    void C0(String value);

    String E1();

    RealmList g0();

    String getKey();

    int getSponsorFlags();

    boolean isEnabled();

    String J8();

    void l4(String value);

    void setEnabled(boolean value);

    void setId(String value);

    void setSponsorFlags(int value);

    void w0(RealmList value);
}
