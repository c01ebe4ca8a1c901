/*
 * Provides typed preference access over a key-value store that subclasses implement. Callers use
 * PreferenceKey values; the public get, put and observe functions turn them into storage key names
 * and delegate to the protected abstract methods. The value type T is chosen by the caller and is
 * passed through unchanged.
 */
package de.elmenex.messeapp.core.legacy.tools

import kotlinx.coroutines.flow.Flow

abstract class PreferenceStore2 {
    /**
     * A key with a legacy name is stored under that string, and any other key under its enum
     * constant name. For example, LOGIN_SCREEN_LAST_DISPLAY_TIME is stored as
     * "loginScreenLastDisplayTime", while DEBUG_MODE_ACTIVE is stored as "DEBUG_MODE_ACTIVE".
     * Renaming a constant without a legacy name therefore changes where its value is stored.
     */
    enum class PreferenceKey(private val legacyKeyName: String? = null) {
        LOGIN_SCREEN_LAST_DISPLAY_TIME("loginScreenLastDisplayTime"),
        LAST_SENT_NOTIFICATION_TIMESTAMP("lastSentNotificationTimestampKey"),
        LOCAL_NOTIFICATION_DAY_QUANTITY("notificationQuantityKey"),
        LOCAL_NOTIFICATION_DAY("notificationDayKey"),
        LOCAL_NOTIFICATION_YEAR("notificationYearKey"),
        USED_NOTIFICATION_TEMPLATE_IDS("previousSendNotifications"),
        LATEST_NOTIFICATION_TEMPLATE_UPDATED_AT("latestNotificationTemplateUpdatedAtKey"),
        DEBUG_MODE_ACTIVE,
        DEBUG_MODE_HALL_PLAN_SHOW_LOGO_PLACES,
        DEBUG_MODE_HALL_PLAN_FORCE_ENABLE,
        DEBUG_MODE_HALL_PLAN_CONFINE_CAMERA_TO_VENUE,
        DEBUG_MODE_UPDATES_ALWAYS_FAILING,
        OPT_IN_CONSENT_GIVEN,
        GM_HALL_PLAN_PERMISSION_BANNER_LAST_DISPLAY_TIME,
        GM_HALL_PLAN_STAND_MARKER_VISIBILITY,
        GM_HALL_PLAN_SELECTED_HALL_IDS,
        GM_HALL_PLAN_SELECTED_ENTITY_IDS,
        DRAGGABLE_FAB_X_OFFSET,
        DRAGGABLE_FAB_Y_OFFSET,
        SCHEDULE_SELECTED_FILTER_TYPES,
        NOTIFICATION_TEST_MODE_ENABLED,
        VIDEO_PLAYER_SECTION_RECREATION_TIME,
        COMMUNICATION_CENTER_LAST_ACTIVE_PAGE,
        TEAM_INVITATION_POSTPONED_INVITATIONS,
        LEAD_CLASSIFICATION_TAGS_API_RESPONSE,
        SHOWCASE_SHOWN_IDS,
        ;

        val keyName: String
            get() = legacyKeyName ?: name
    }

    protected abstract fun <T> getValue(key: String, defaultValue: T): T
    protected abstract fun <T> putValue(key: String, value: T)

    /**
     * Takes no key, so observeStrings forwards to it directly without any key-name mapping.
     */
    protected abstract fun observeAllStrings(): Flow<String>
    protected abstract fun <T> observeKey(key: String): Flow<T>

    operator fun <T> get(key: PreferenceKey, defaultValue: T): T = getValue(key.keyName, defaultValue)
    fun <T> put(key: PreferenceKey, value: T) = putValue(key.keyName, value)
    fun observeStrings(): Flow<String> = observeAllStrings()
    fun <T> observe(key: PreferenceKey): Flow<T> = observeKey(key.keyName)
}
