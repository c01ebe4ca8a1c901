package io.realm;

/**
 * Accessors that Subscription implements (the interface of its generated Realm proxy).
 */
public interface x5_2 {
    int getBitmask();

    String getKey();

    boolean isConfirmed();

    void setBitmask(int value);

    void setConfirmed(boolean value);

    void setKey(String value);
}
