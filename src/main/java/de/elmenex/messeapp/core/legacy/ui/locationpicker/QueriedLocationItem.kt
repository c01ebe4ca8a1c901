/*
 * Picker row for a search result, keeping the action data needed to rebuild a Location.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import de.elmenex.messeapp.core.legacy.business.domain.model.Location
import de.elmenex.messeapp.core.legacy.tools.ActionType

class QueriedLocationItem(title: String,
                          val subtitle: String,
                          private val actionType: ActionType,
                          private val actionParam: String?) : LocationListItem(title) {
    /**
     * subtitle is only shown in the row and is not put into the Location.
     */
    override fun toLocation(): Location {
        return Location(title, actionType, actionParam)
    }
}
