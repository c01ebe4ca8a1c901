/*
 * A list row that turns back into a Location built from its title alone.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import de.elmenex.messeapp.core.legacy.business.domain.model.Location

class TitleLocationItem(title: String) : LocationListItem(title) {

    override fun toLocation(): Location {
        return Location(title)
    }
}
