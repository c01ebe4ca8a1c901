/*
 * Wraps the id of one geofence a selector targets.
 */
package de.elmenex.messeapp.core.legacy.solrarix.geofencing.domain.model

import androidx.annotation.Keep

@Keep
data class SelectorGeoFence(
    val id: String
)
