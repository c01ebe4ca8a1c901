package app.sync3;

import app.content.UserContentType;

import app.data.Item;
import app.data.SyncMarker;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.util.Date;


/**
 * Collection of {@link SyncRecord records}
 *
 */
public class ScheduleEntry extends RealmObject implements Item {

    @PrimaryKey
    String realmId;

    /** The id of the entity this content belongs to (createEntity sets it), queried by its column name. */
    @RealmField("relatedEntityRealmId")
    String title;
    /** The UserContentType name. */
    @RealmField("typeString")
    String type;

    /**
     * EntityFlag bitmask, read and written through ScheduleRepository.getFlags and saveFlags.
     */
    int flags;

    /** The note's time (PersistNoteCoroutine sets it with the note), queried as noteTimestamp. */
    @RealmField("noteTimestamp")
    public long version;

    boolean confirmed;

    /** The VIP and "new" marks of the entity (the exhibitor list's badges read them). */
    boolean vip;
    boolean isNew;

    public int priority;

    @RealmField("scheduledTopicDays")
    public RealmList<SyncRecord> items;

    public String description;

    /** The user's rating (reset with the favourite and the notes), queried as rating. */
    @RealmField("rating")
    public int count;

    /** Whether the user has seen the entity (a read news item is no longer bold), queried as viewed. */
    @RealmField("viewed")
    public boolean enabled;

    /** Set when the favourite is removed (isPending is false then), queried as favoriteDeleted. */
    @RealmField("favoriteDeleted")
    boolean active;

    /**
     * 0 means no trigger. setTrigger, getTrigger and isPending all rely on that.
     */
    @RealmField("favoriteTimestamp")
    long timestamp;

    public long startTime;
    /** The device calendar event's id (the detail page's calendar option), queried as calendarLookupKey. */
    @RealmField("calendarLookupKey")
    public long interval;

    public long lastRun;

    public RealmList<String> tags;

    public RealmList<String> getTags() {
        return tags;
    }

    public void setTags(RealmList<String> tags) {
        this.tags = tags;
    }

    @RealmField("notes")
    public String note;

    public ScheduleEntry(){}

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getLocalId() {
        return realmId;
    }

    public void assignLocalId(String localId){
        setLocalId(localId);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setLastRun(long lastRun) {
        this.lastRun = lastRun;
    }

    public long getLastRun() {
        return lastRun;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setLocalId(String localId) {
        this.realmId = localId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleText(){
        return getTitle();
    }

    public void assignTitle(String title){
        setTitle(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    /**
     * The type is stored as the enum name. valueOf throws IllegalArgumentException for a name that
     * is no constant, and NullPointerException when no type is set.
     */
    public UserContentType getTypeEnum(){
        return UserContentType.valueOf(getType());
    }

    public void assignType(UserContentType type){
        setType(type.name());
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getVersion() {
        return version;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public RealmList<SyncRecord> getItems() {
        return items;
    }

    public void setItems(RealmList<SyncRecord> items) {
        this.items = items;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A null marker resets the entry to no trigger: timestamp 0 and inactive. A marker with
     * timestamp 0 reads back as null from getTrigger.
     */
    public void setTrigger(SyncMarker marker) {
        if(marker == null){
            setTimestamp(0);
            setActive(false);
            return;
        }

        setTimestamp(marker.timestamp);
        setActive(marker.dirty);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return a trigger point with this entry's timestamp and active state, or null when no timestamp is set.
     */
    public SyncMarker getTrigger(){
        return getTimestamp() == 0 ? null : new SyncMarker(this.getTimestamp(), this.isActive());
    }

    /**
     * True when a trigger is set but inactive. A negative timestamp gives a non-null trigger, yet
     * the entry is never pending.
     */
    public boolean isPending(){
        return getTimestamp() > 0 && !this.isActive();
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /**
     * Requires items to be non-null.
     */
    public boolean hasItems() {
        return !getItems().isEmpty();
    }

    /**
     * The contains check keeps the list free of duplicates. When the item is already present,
     * nothing changes and false is returned.
     */
    public boolean addItem(SyncRecord item) {
        if (!getItems().contains(item)) {
            getItems().add(item);
            return true;
        }
        return false;
    }

    public boolean removeItem(SyncRecord item) {
        return getItems().remove(item);
    }

    // whether any item has the given date
    public boolean containsDate(Date startDate) {
        for (SyncRecord record : getItems()) {
            // Every item must have a non-null date, because equals is called on it. A null
            // startDate matches nothing.
            if (record.getDate().equals(startDate)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getId() {
        return getLocalId();
    }
}
