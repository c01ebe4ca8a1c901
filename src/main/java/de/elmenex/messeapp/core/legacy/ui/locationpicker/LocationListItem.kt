/*
 * Base for picker list rows, where each row can turn itself into a Location.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import de.elmenex.messeapp.core.legacy.business.domain.model.Location

sealed class LocationListItem(val title: String) {
    abstract fun toLocation(): Location
}
