package app.solrarix

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

internal class CategoryOrderComparatorAlt(private val key: String) : Comparator<GeoPoiCategoryJson> {
    override fun compare(o: GeoPoiCategoryJson, o1: GeoPoiCategoryJson): Int {
        // Same ordering as CategoryOrderComparator: string order, nulls first.
        return compareValues(o.orderKey[key], o1.orderKey[key])
    }
}
