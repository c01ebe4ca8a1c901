package de.elmenex.messeapp.core.legacy.tracking

import app.exhibitor2.ExhibitorRealm

/**
 * Every field defaults to null, so callers set only the values that apply to a page.
 */
data class TrackingParams(
    val analyticsPageName: String? = null,
    val analyticsPageType: String? = null,
    val analyticsPageContentType: String? = null,
    val trackingExhibitors: List<ExhibitorRealm>? = null,
    val trackingItemId: String? = null,
    val trackingItemName: String? = null,
) {
    /**
     * The same page's params for a user action on a link: the action as the page type (as the
     * cell managers track actions) and the link as the item name.
     */
    fun appendWithSameTrackPage(action: String, url: String): TrackingParams =
        copy(analyticsPageType = action, trackingItemName = url)
}
