/*
 * Defines the mapping of a string to a Selector, which may be null.
 */
package solrarix.mapper

import de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model.Selector

interface SelectorMapper {
    fun map(origin: String): Selector?
}
