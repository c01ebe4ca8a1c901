package de.elmenex.messeapp.core.legacy.ui.debug.general

import androidx.compose.ui.text.input.KeyboardType
import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2.PreferenceKey

/**
 * The kinds of rows the general debug menu lists: values that can be edited as text and the debug
 * mode's switches.
 */
object GeneralDebugItems {

    /**
     * A stored value that the app-state page lets the user edit: its label, the type its text must
     * parse to, and the keyboard that suits that type.
     */
    interface AvailabilityPresenter {
        val title: String
        val valueType: String
        val keyboardType: KeyboardType
    }

    /**
     * The debug mode's switches, each stored under its preference key. All but [DEBUG_MODE] only
     * take effect while debug mode is on.
     */
    enum class DebugToggleItem(val title: String, val key: PreferenceKey, val defaultValue: Boolean) {
        DEBUG_MODE("Debug mode", PreferenceKey.DEBUG_MODE_ACTIVE, false),
        HALL_PLAN_SHOW_LOGO_PLACES("Hall plan: show logo places", PreferenceKey.DEBUG_MODE_HALL_PLAN_SHOW_LOGO_PLACES, false),
        HALL_PLAN_FORCE_ENABLE("Hall plan: force enable", PreferenceKey.DEBUG_MODE_HALL_PLAN_FORCE_ENABLE, false),
        HALL_PLAN_CONFINE_CAMERA_TO_VENUE("Hall plan: confine camera to venue", PreferenceKey.DEBUG_MODE_HALL_PLAN_CONFINE_CAMERA_TO_VENUE, true),
        UPDATES_ALWAYS_FAILING("Updates always failing", PreferenceKey.DEBUG_MODE_UPDATES_ALWAYS_FAILING, false),
    }
}
