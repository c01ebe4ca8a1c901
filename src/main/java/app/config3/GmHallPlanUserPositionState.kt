/*
 * Immutable snapshot of the user's position: source, level, bearing, LatLng coordinate and
 * accuracy, all null by default.
 */
package app.config3

import com.google.android.gms.maps.model.LatLng

data class GmHallPlanUserPositionState(
    val source: String? = null,
    val level: String? = null,
    val bearing: Double? = null,
    val position: LatLng? = null,
    val accuracy: Double? = null,
)
