/*
 * Holds a sponsor place as a Realm object: its kind, an optional id prefix, a list of SyncEntry
 * settings, and confirmed and flag state. A setting is read by matching a key's string form
 * against each entry's label. Typed readers turn the matched code into a number or a BindingMode,
 * with defaults for missing or bad values.
 */
package app.sponsor;

import android.util.Log;

import java.util.Locale;

import androidx.annotation.Nullable;

import app.data.Identifiable;
import banner.BannerPlace;
import app.sync.SyncEntry;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.t5_2;
import io.realm.RealmList;

/**
 * A sponsor place (a banner place): its kind, the prefix of its id before the first "_", and its
 * settings, SyncEntry pairs looked up by label.
 */
public class SponsorSettings extends RealmObject implements Identifiable, t5_2 {
    /**
     * Primary key, stored in the realmId column; getKey and getId both return it.
     */
    @PrimaryKey
    @RealmField("realmId")
    public String id;
    public String placeKind;

    @Nullable
    public String placeIdPrefix;

    public RealmList<SyncEntry> settings;

    /**
     * Backs isEnabled and setEnabled.
     */
    boolean confirmed;
    int sponsorFlags;

    public SponsorSettings() {
    }

    public SponsorSettings(String id) {
        setId(id);
    }

    @Override
    public void C0(String t) {
        this.placeKind = t;
    }

    @Override
    public String E1() {
        return placeKind;
    }

    @Override
    public String J8() {
        return placeIdPrefix;
    }

    /**
     * A missing setting also gives the default, since Long.parseLong throws NumberFormatException
     * on null. For example, a code of "30" gives 30, while "abc" or no entry gives defaultValue.
     */
    public long getLongSetting(BannerPlace.SettingKey settingKey, long defaultValue) {
        String setting = getSettingValue(settingKey);
        try {
            return Long.parseLong(setting);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * No setting means OVERRIDE. Otherwise the code is upper-cased with Locale.ROOT, so "additive"
     * becomes ADDITIVE under any device locale. An unknown value is logged and also falls back to
     * OVERRIDE.
     */
    public BindingMode getBindingMode() {
        String value = getSettingValue(BannerPlace.SettingKey.MULTI_SPONSOR_BINDING_MODE);
        if (value == null) {
            return BindingMode.OVERRIDE;
        }

        try {
            return BindingMode.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            Log.e("MultiSponsorBindingMode", "unknown multi binding mode value: " + value + ", return default");
            return BindingMode.OVERRIDE;
        }
    }

    @Override
    public String getKey() {
        return id;
    }

    /**
     * Returns the code of the first entry whose label equals the key's string form, or null when
     * the list is unset or nothing matches.
     */
    public String getSettingValue(BannerPlace.SettingKey settingKey) {
        if (g0() == null){
            return null;
        }
        for (SyncEntry entry : (RealmList<SyncEntry>) g0()) {
            if (entry.getLabel().equals(settingKey.getStringRep())) {
                return entry.getCode();
            }
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        return confirmed;
    }

    @Override
    public int getSponsorFlags() {
        return sponsorFlags;
    }

    @Override
    public void setSponsorFlags(int sponsorFlags) {
        this.sponsorFlags = sponsorFlags;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.confirmed = enabled;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public RealmList g0() {
        return settings;
    }

    @Override
    public String getId() {
        return getKey();
    }

    @Override
    public void l4(String t) {
        placeIdPrefix = t;
    }

    @Override
    public void w0(RealmList t) {
        this.settings = t;
    }

    public enum BindingMode {
        /**
         * the default mode
         */
        OVERRIDE,
        ADDITIVE,
        DEACTIVATED
    }
}
