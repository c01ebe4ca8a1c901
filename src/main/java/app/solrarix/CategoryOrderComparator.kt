package app.solrarix

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

internal class CategoryOrderComparator(private val key: String) : Comparator<GeoPoiCategoryJson> {
        override fun compare(o: GeoPoiCategoryJson, o1: GeoPoiCategoryJson): Int {
            // Compares as strings, so "10" sorts before "9". A missing key gives null, which sorts
            // first.
            return compareValues(o.orderKey[key], o1.orderKey[key])
        }
    }
