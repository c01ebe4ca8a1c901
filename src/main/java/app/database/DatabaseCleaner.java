package app.database;

import app.data.EntityFlag;
import app.geofence2.Geofence;
import app.model4.BaseRealmObject;
import app.model4.GeoCoordinateStore;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Clears the geofence data that an update leaves behind in the given realm: geofences without
 * coordinates, and coordinates that only the geofence source supplied and that no stored geofence
 * lists any more. Coordinates that another source supplied too are kept. The realm stays open.
 */
public final class DatabaseCleaner implements Runnable {

    private final Realm realm;

    public DatabaseCleaner(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void run() {
        Realm.Transaction transaction = r -> {
            Set<String> listedIds = new HashSet<>();
            List<Geofence> emptyFences = new ArrayList<>();
            for (Geofence geofence : r.where(Geofence.class).findAll()) {
                if (geofence.getEntries().isEmpty()) {
                    emptyFences.add(geofence);
                }
                for (BaseRealmObject entry : geofence.getEntries()) {
                    listedIds.add(entry.getId());
                }
            }
            for (Geofence geofence : emptyFences) {
                geofence.deleteFromRealm();
            }

            GeoCoordinateStore store = GeoCoordinateStore.builder().withRealm(r).build();
            List<BaseRealmObject> orphans = new ArrayList<>();
            for (BaseRealmObject coordinate : r.where(BaseRealmObject.class).findAll()) {
                if (!listedIds.contains(coordinate.getId())
                        && store.getSources(coordinate).equals(EnumSet.of(EntityFlag.GEOFENCE))) {
                    orphans.add(coordinate);
                }
            }
            for (BaseRealmObject coordinate : orphans) {
                coordinate.deleteFromRealm();
            }
        };
        if (realm.isClosed()) {
            // the update's realm was closed when its result came first: the same store through a realm of its own
            try (Realm own = Realm.getInstance(realm.getConfiguration())) {
                own.executeTransaction(transaction);
            }
        } else if (realm.isInTransaction()) {
            transaction.execute(realm);
        } else {
            realm.executeTransaction(transaction);
        }
    }
}
