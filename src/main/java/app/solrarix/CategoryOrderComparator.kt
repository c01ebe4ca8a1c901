package app.solrarix

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

internal class CategoryOrderComparator(private val key: String) : Comparator<GeoPoiCategoryJson> {
        override fun compare(o: GeoPoiCategoryJson, o1: GeoPoiCategoryJson): Int {
            // Compares as strings, so "10" sorts before "9". A missing key gives null, which sorts
            // first. A non-String value throws ClassCastException.
            return compareValues(o.orderKey[key] as String?, o1.orderKey[key] as String?)
        }
    }
