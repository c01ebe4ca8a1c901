package de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.google.android.gms.maps.model.LatLng

/**
 * A point of the hall plan (a hall's or stand's label point, a logo's anchor). Unknown keys are
 * ignored; both coordinates are required.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoPointJson @JsonCreator constructor(
    @param:JsonProperty("latitude") val latitude: Double,
    @param:JsonProperty("longitude") val longitude: Double
) {
    fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
