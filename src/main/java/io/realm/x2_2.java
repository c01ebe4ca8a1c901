package io.realm;

/**
 * Accessors that SettingsRecord implements (the interface of its generated Realm proxy).
 */
public interface x2_2 {
    String getAttributes();

    String getDescription();

    String getIdentifier();

    int getOrder();

    String getTypeName();

    boolean isConfirmed();

    void setAttributes(String value);

    void setConfirmed(boolean value);

    void setDescription(String value);

    void setIdentifier(String value);

    void setOrder(int value);

    void setTypeName(String value);
}
