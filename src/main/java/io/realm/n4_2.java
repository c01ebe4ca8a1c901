package io.realm;

/**
 * Accessors that PersonFunction implements (the interface of its generated Realm proxy).
 */
public interface n4_2 {
    int getBitmask();

    String getCode();

    String getName();

    String getRealmId();

    boolean isConfirmed();

    void setBitmask(int value);

    void setCode(String value);

    void setConfirmed(boolean value);

    void setName(String value);

    void setRealmId(String value);
}
