package app.realm;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CalendarContext extends RealmObject implements Identifiable {
    @PrimaryKey
    public String realmId;
    @Nullable
    public String label;
    @Nullable
    public String subtitle;
    @Nullable
    public String organizer;
    @Nullable
    public String venue;
    @Nullable
    public String notes;
    /**
     * Bitmask of EntityFlag bits. Each set bit marks a data source that holds this row.
     */
    int flags;

    /**
     * setEnabled and setEnabledByIds flip this. Unconfirmed rows lose a flag during cleanup.
     */
    boolean confirmed;

    public CalendarContext() {
    }

    @Override
    public String getId() {
        return realmId;
    }
}
