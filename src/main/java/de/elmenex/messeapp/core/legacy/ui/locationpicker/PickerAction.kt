/*
 * Defines the two actions the picker sends to its view model: a search with an optional filter,
 * and the choice of one location. Each class bases equality on its single value, so two
 * LoadLocations with the same filter, including both null, are equal; hashCode returns 0 for a
 * null filter to stay consistent with that.
 */
package de.elmenex.messeapp.core.legacy.ui.locationpicker

import de.elmenex.messeapp.core.legacy.business.domain.model.Location

sealed class PickerAction {

    class LoadLocations(val filter: String?) : PickerAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LoadLocations) return false

            if (filter != other.filter) return false

            return true
        }

        override fun hashCode(): Int {
            return filter?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "LoadLocations(filter=$filter)"
        }
    }

    class PickLocation(val location: Location) : PickerAction() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PickLocation) return false

            if (location != other.location) return false

            return true
        }

        override fun hashCode(): Int {
            return location.hashCode()
        }

        override fun toString(): String {
            return "PickLocation(location=$location)"
        }
    }
}
