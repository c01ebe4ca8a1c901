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

    /** Dates and the all-day flag as the custom entity file gives them. */
    @Nullable
    public String startDate;
    @Nullable
    public String endDate;
    @Nullable
    public String allDay;

    // The names CustomEntityParser writes: the context's id is its realmId, its title the label,
    // its location the venue.
    public String getContextId() { return realmId; }
    public void setContextId(String contextId) { this.realmId = contextId; }
    public void setTitle(@Nullable String title) { this.label = title; }
    public void setLocation(@Nullable String location) { this.venue = location; }
    public void setStartDate(@Nullable String startDate) { this.startDate = startDate; }
    public void setEndDate(@Nullable String endDate) { this.endDate = endDate; }
    public void setAllDay(@Nullable String allDay) { this.allDay = allDay; }
}
