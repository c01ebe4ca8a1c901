package de.elmenex.abenteuerallrad

import app.menu.item.FlexNaviItem
import app.pages.PageManager
import sectionblocks.OrganizationsBlock
import sectionblocks.TrademarksBlock
import ui.appbar.AppBarScreen.AppBarConfig
import ui.appbar.AppBarScreen.AppBarConfig.AppBarItem

/**
 * The brand's page manager: besides the configured navigation it registers the pages the brand provides
 * (a navigation item of type "provideditem" with the same id gives such a page its title): the public-transport
 * departures at the fair's stop; the ticket wallet; the communication centre and the own networking QR code; the
 * programme's sessions by location and a timeline for each day that the navigation names by a provided item
 * "timeline-" + the day in the app's date format; the notification centre; the start page (its sections, the
 * notification bell as its app-bar action, favourites and the event chooser in its menu); the digital magazine's
 * editions.
 */
class BrandingPageManager : PageManager() {

    override fun registerCustomPageItems() {
        putPageItem(DEPARTURES_PAGE_ID, pageItemFactoryProvider.get().apply { filterKeys = arrayOf(FAIR_STOP_ID) }.build())
        putPageItem("prog-locations", locationListBuilderProvider.get().build())
        putPageItem(NOTIFICATIONS_PAGE_ID, sync.build())
        putPageItem(START_PAGE_ID, firebase.withConfig(AppBarConfig(actionItems = listOf(AppBarItem.Notification()),
            menuItems = listOf(AppBarItem.Favorites(), AppBarItem.TopicScreen()))).withSectionBlocks(listOf(OrganizationsBlock(), TrademarksBlock())).build())
        putPageItem(TICKET_WALLET_PAGE_ID, userAccount.build())
        putPageItem(NETWORKING_PAGE_ID, recentList.build())
        putPageItem(MY_QR_CODE_PAGE_ID, location.build())
        putPageItem(MAGAZINE_PAGE_ID, editionGridLauncherProvider.get().build())
        val timelines = realmProvider.get().use { realm ->
            realm.where(FlexNaviItem::class.java).findAll().map { it.itemId }.filter { it.startsWith("timeline-") }
        }
        for (id in timelines) {
            putPageItem(id, statusBar.withDays(id.removePrefix("timeline-")).build())
        }
    }

    companion object {
        const val DEPARTURES_PAGE_ID = "departures"
        const val NOTIFICATIONS_PAGE_ID = "notifications"

        /** The start page's id, the one its fragment falls back to. */
        const val START_PAGE_ID = "startPage"

        /** The digital magazine's editions. */
        const val MAGAZINE_PAGE_ID = "magazine"

        /** The ticket wallet (signed in only). */
        const val TICKET_WALLET_PAGE_ID = "tickets"

        /** The communication centre (networking) and the own instant-connect QR code. */
        const val NETWORKING_PAGE_ID = "nav-networking"
        const val MY_QR_CODE_PAGE_ID = "nav-myqrcode"

        /** The stop-event API's id of the stop at the fair's gate. */
        const val FAIR_STOP_ID = "heathfield-offroad-park"
    }
}
