package app.sections2

import app.res.AppHolder
import app.res.AppSettings
import de.elmenex.messeapp.core.legacy.match.data.MatchConnectionStatus

/**
 * Each case reads AppSettings on every isVisible call, so visibility follows setting changes
 * without rebuilding the object.
 */
sealed class ActionVisibility {
    abstract fun isVisible(): Boolean

    // Share visibility - controlled by chipStyle setting
    data object ShareAction : ActionVisibility() {
        override fun isVisible() = AppHolder.service.appSettings.chipStyle
    }

    // Plan visibility - controlled by planningMode setting
    data object PlanAction : ActionVisibility() {
        override fun isVisible() =
            AppHolder.service.appSettings.planningMode != AppSettings.PlanningMode.NONE
    }

    // Note visibility - controlled by isShowNotes setting
    data object NoteAction : ActionVisibility() {
        override fun isVisible() = AppHolder.service.appSettings.isShowNotes
    }

    // Calendar visibility - controlled by isShowProducts setting
    data object CalendarAction : ActionVisibility() {
        /**
         * Inverted: shown only while isShowProducts is false.
         */
        override fun isVisible() = !AppHolder.service.appSettings.isShowProducts
    }

    // Favorite visibility - controlled by isShowAgenda setting
    data object FavoriteAction : ActionVisibility() {
        /**
         * Inverted: shown only while isShowAgenda is false.
         */
        override fun isVisible() = !AppHolder.service.appSettings.isShowAgenda
    }

    // Visited visibility - controlled by isShowCheckmarks setting
    data object VisitedAction : ActionVisibility() {
        override fun isVisible() = AppHolder.service.appSettings.isShowCheckmarks
    }

    // AddressBook visibility - controlled by isShowExhibitors setting
    data object AddressBookAction : ActionVisibility() {
        /**
         * Inverted: shown only while isShowExhibitors is false.
         */
        override fun isVisible() = !AppHolder.service.appSettings.isShowExhibitors
    }

    // Chat visibility - controlled by isNotificationsEnabled setting
    data object ChatAction : ActionVisibility() {
        override fun isVisible() = AppHolder.service.appSettings.isNotificationsEnabled
    }

    /**
     * Shares the Chat switch, so disabling notifications hides chat, meeting requests and
     * networking together.
     */
    data object MeetingRequestAction : ActionVisibility() {
        override fun isVisible() = AppHolder.service.appSettings.isNotificationsEnabled
    }

    /**
     * A plain class rather than a data object, so each instance carries its own status and
     * listener, and equality is by identity.
     */
    class NetworkingAction(
        val connectionStatus: MatchConnectionStatus?,
        val networkingButtonConfig: NetworkingButtonConfiguration = NetworkingButtonConfiguration(),
    ) : ActionVisibility() {
        /**
         * Stays null until a caller assigns it.
         */
        var listener: ((MatchConnectionStatus) -> Unit)? = null
        override fun isVisible() = AppHolder.service.appSettings.isNotificationsEnabled
    }
}
