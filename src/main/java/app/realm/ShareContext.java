/*
 * Realm record keyed by realmId with optional label, notes and venue; flags holds an EntityFlag
 * bitmask and confirmed the sync mark, both package-private.
 */
package app.realm;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ShareContext extends RealmObject implements Identifiable {
    @PrimaryKey
    public String realmId;
    @Nullable
    public String label;
    @Nullable
    public String notes;
    @Nullable
    public String venue;
    int flags;

    boolean confirmed;

    public ShareContext() {
    }

    @Override
    public String getId() {
        return realmId;
    }
}
