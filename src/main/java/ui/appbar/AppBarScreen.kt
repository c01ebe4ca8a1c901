/*
 * AppBarScreen is a start-page section that reports fixed start-page tracking values, builds a
 * StartPageFragment for its inherited pageId, and carries an AppBarConfig describing the app bar.
 * The config holds an optional logo resource and content colour, plus separate action and menu
 * lists built from a sealed item hierarchy: one caller-defined Custom item and four built-in kinds
 * whose text and icons default to app resources.
 */
package ui.appbar

import app.res.ResourceIds
import app.res.StringIds
import app.ui2.StartPageFragment
import de.elmenex.messeapp.core.legacy.tools.ActionType
import de.elmenex.messeapp.core.legacy.tracking.AnalyticsTracker
import de.elmenex.messeapp.core.legacy.tracking.TrackingParams
import de.elmenex.messeapp.core.legacy.ui.compose.model.ImageRef
import de.elmenex.messeapp.core.legacy.ui.compose.model.UiColor
import de.elmenex.messeapp.core.legacy.ui.compose.model.UiText
import javax.inject.Inject
import evlalor.SectionsItem

class AppBarScreen
@Inject
constructor() : SectionsItem() {

    // Built once per instance from the START_PAGE names of three tracker enums, so every instance
    // reports the same page, screen and content type.
    private val tracking: TrackingParams = TrackingParams(
        AnalyticsTracker.PageKind.START_PAGE.toString(),
        AnalyticsTracker.ScreenType.START_PAGE.toString(),
        AnalyticsTracker.ContentType.START_PAGE.toString()
    )

    override fun getTracking(): TrackingParams = tracking

    // Mutable because AppBarScreenBuilder assigns it after the injected instance exists; until
    // then it holds the all-default config with no logo, no colour and empty lists.
    var appBarConfig: AppBarConfig = AppBarConfig()

    // pageId is inherited, so the fragment belongs to whichever page the base class was given.
    override fun createFragment(): StartPageFragment {
        return StartPageFragment.newInstance(pageId)
    }

    // As a data class it compares all four fields, so two configs are equal only if their item
    // lists are equal element by element.
    data class AppBarConfig(
        val titleLogo: Int? = null,
        val contentColor: UiColor? = null,
        val actionItems: List<AppBarItem> = emptyList(),
        val menuItems: List<AppBarItem> = emptyList()
    ) {
        /**
         * Being sealed, a when over an item covers exactly five cases. The showcase fields default
         * to null and each subclass overrides them.
         */
        sealed class AppBarItem(
            open val showCaseTitle: UiText? = null,
            open val showCaseMessage: UiText? = null,
        ) {
            /**
             * Icon, text and action have no defaults, and tintIcon defaults to false while the
             * built-in items default to true.
             */
            data class Custom(
                val icon: ImageRef,
                val text: UiText,
                val action: ItemAction,
                val tintIcon: Boolean = false,
                override val showCaseTitle: UiText? = null,
                override val showCaseMessage: UiText? = null,
            ) : AppBarItem() {
                sealed class ItemAction {
                    /**
                     * CallbackAction and UrlAction are plain classes that compare by identity, so
                     * two Custom items holding separate instances are never equal; EnumType is a
                     * data class and compares by value.
                     */
                    class CallbackAction(val callback: () -> Unit) : ItemAction()

                    data class EnumType(val actionType: ActionType, val actionParam: String?) :
                        ItemAction()

                    class UrlAction(val label: String?, val url: String) : ItemAction()
                }
            }

            data class Favorites(
                override val showCaseTitle: UiText? = null,
                override val showCaseMessage: UiText? = null,
                val text: UiText = UiText.StringRes(StringIds.favorites),
                val icon: ImageRef = ImageRef.Resource(ResourceIds.favoritesIcon),
                val tintIcon: Boolean = true,
            ) : AppBarItem()

            /**
             * Notification has separate default and unread icons and no tintIcon flag.
             */
            data class Notification(
                override val showCaseTitle: UiText? = null,
                override val showCaseMessage: UiText? = null,
                val text: UiText = UiText.StringRes(StringIds.notifications),
                val defaultIcon: ImageRef = ImageRef.Resource(ResourceIds.notificationIcon),
                val unreadIcon: ImageRef = ImageRef.Resource(ResourceIds.notificationUnreadIcon)
            ) : AppBarItem()

            data class Ticket(
                override val showCaseTitle: UiText? = null,
                override val showCaseMessage: UiText? = null,
                val text: UiText = UiText.StringRes(StringIds.ticket),
                val icon: ImageRef = ImageRef.Resource(ResourceIds.ticketIcon),
                val tintIcon: Boolean = true,
            ) : AppBarItem()

            /**
             * TopicScreen is the only item whose showcase title and message are non-null by
             * default.
             */
            data class TopicScreen(
                override val showCaseTitle: UiText? = UiText.StringRes(StringIds.topicScreenShowCaseTitle),
                override val showCaseMessage: UiText? = UiText.StringRes(StringIds.topicScreenShowCaseMessage),
                val text: UiText = UiText.StringRes(StringIds.topicScreen),
                val icon: ImageRef = ImageRef.Resource(ResourceIds.topicScreenIcon),
                val tintIcon: Boolean = true,
            ) : AppBarItem()
        }
    }

    companion object
}
