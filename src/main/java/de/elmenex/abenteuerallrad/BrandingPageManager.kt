package de.elmenex.abenteuerallrad

import app.pages.PageManager

/**
 * The brand's page manager: besides the configured navigation it registers the pages the brand provides
 * (a navigation item of type "provideditem" with the same id gives such a page its title): the public-transport
 * departures at the fair's stop.
 */
class BrandingPageManager : PageManager() {

    override fun registerCustomPageItems() {
        putPageItem(DEPARTURES_PAGE_ID, pageItemFactoryProvider.get().apply { filterKeys = arrayOf(FAIR_STOP_ID) }.build())
    }

    companion object {
        const val DEPARTURES_PAGE_ID = "departures"

        /** The stop-event API's id of the stop at the fair's gate. */
        const val FAIR_STOP_ID = "heathfield-offroad-park"
    }
}
