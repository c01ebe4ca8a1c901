/*
 * Reads and writes debug-mode preferences. The master flag falls back to settings.isShowTimeline
 * while it is unset. Each hall-plan and update getter consults its own stored value only while
 * that flag is on, and the setters store values unconditionally.
 */
package app.legacy.usecase

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import app.res.AppSettings

class DebugModeStore @Inject constructor(private val settings: AppSettings, private val keyValueStorage: PreferenceStore2) {

    /**
     * Read from storage on each access, so a change to the key takes effect at the next call.
     */
    val isDebugModeActive: Boolean
        get() = keyValueStorage.get(PreferenceKey.DEBUG_MODE_ACTIVE, settings.isShowTimeline)

    /**
     * No default is passed here, so the isShowTimeline fallback used by isDebugModeActive does not
     * apply to this flow: it gives null while the key is unset.
     */
    fun observeDebugModeActive(): Flow<Boolean?> {
        return keyValueStorage.observe(PreferenceKey.DEBUG_MODE_ACTIVE)
    }

    fun getHallPlanShowLogoPlaces(): Boolean {
        // Example: with debug mode off this is false even if true was stored; with it on and
        // nothing stored, it is also false.
        return isDebugModeActive && keyValueStorage[PreferenceKey.DEBUG_MODE_HALL_PLAN_SHOW_LOGO_PLACES, false]
    }

    fun getUpdatesAlwaysFailing(): Boolean {
        return isDebugModeActive && keyValueStorage[PreferenceKey.DEBUG_MODE_UPDATES_ALWAYS_FAILING, false]
    }

    fun getHallPlanForceEnable(): Boolean {
        return isDebugModeActive && keyValueStorage[PreferenceKey.DEBUG_MODE_HALL_PLAN_FORCE_ENABLE, false]
    }

    fun getHallPlanConfineCameraToVenue(): Boolean {
        // Inverse default: with debug mode off this is always true, and with it on it returns the
        // stored value, which is true when unset.
        return !isDebugModeActive || keyValueStorage[PreferenceKey.DEBUG_MODE_HALL_PLAN_CONFINE_CAMERA_TO_VENUE, true]
    }

    fun setHallPlanForceEnable(value: Boolean) {
        keyValueStorage.put(PreferenceKey.DEBUG_MODE_HALL_PLAN_FORCE_ENABLE, value)
    }

    fun setHallPlanShowLogoPlaces(value: Boolean) {
        keyValueStorage.put(PreferenceKey.DEBUG_MODE_HALL_PLAN_SHOW_LOGO_PLACES, value)
    }

    fun setUpdatesAlwaysFailing(value: Boolean) {
        keyValueStorage.put(PreferenceKey.DEBUG_MODE_UPDATES_ALWAYS_FAILING, value)
    }

    fun setHallPlanConfineCameraToVenue(value: Boolean) {
        keyValueStorage.put(PreferenceKey.DEBUG_MODE_HALL_PLAN_CONFINE_CAMERA_TO_VENUE, value)
    }
}
