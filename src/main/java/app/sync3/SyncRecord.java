/*
 * Realm model for one record: a date, an optional title and contact fields, a pin mark, and the
 * flag bitmask and confirmed mark kept by SyncRecordRepository. ScheduleEntry holds a list of
 * these and matches them by date.
 */
package app.sync3;

import androidx.annotation.Nullable;

import app.data.Identifiable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.util.Date;

public class SyncRecord extends RealmObject implements Identifiable {

    /**
     * Primary key, returned by both getId and getLocalId.
     */
    @PrimaryKey
    public String realmId;
    /**
     * Bitmask of EntityFlag values, read and written through SyncRecordRepository's getFlags and
     * saveFlags.
     */
    int flags;
    boolean confirmed;

    @Nullable
    public String title;
    public Date date;

    @Nullable
    public String nickname;
    @Nullable
    public String displayName;
    @Nullable
    public String phone;
    @Nullable
    public String email;

    /**
     * Stored under the column name isLastViewed, which queries must use instead of pinned.
     */
    @RealmField("isLastViewed")
    public boolean pinned;

    public SyncRecord() {
    }

    @Override
    public String getId() {
        return getLocalId();
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPinned(boolean pinned){
        this.pinned = pinned;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Falls back to email only when displayName is null, so an empty display name is returned as
     * it is; the result is null when both are null.
     */
    public String getDisplayNameOrEmail() {
        if (getDisplayName() != null) {
            return getDisplayName();
        } else {
            return getEmail();
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Same rule: phone is used only when nickname is null.
     */
    public String getNicknameOrPhone() {
        if (getNickname() != null) {
            return getNickname();
        } else {
            return getPhone();
        }
    }

    public void setLocalId(String localId) {
        this.realmId = localId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public int getFlags() {
        return flags;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getLocalId() {
        return realmId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isPinned() {
        return pinned;
    }

    public Date getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }
}
