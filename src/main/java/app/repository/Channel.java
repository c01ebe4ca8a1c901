package app.repository;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The channel an event date belongs to, stored as "Channel" (see RealmSchemaMigration): its id and
 * name, as the event XML gives them. ChannelRepository keeps the source flags in dataSources and the
 * import state in confirmed.
 */
public class Channel extends RealmObject implements Identifiable {
    @PrimaryKey
    String realmId;
    int dataSources;
    boolean confirmed;
    String name;

    @Override
    public String getId() {
        return realmId;
    }

    public String getRealmId() {
        return realmId;
    }

    public void setRealmId(String realmId) {
        this.realmId = realmId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBitmask() {
        return dataSources;
    }

    public void setBitmask(int bitmask) {
        this.dataSources = bitmask;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
