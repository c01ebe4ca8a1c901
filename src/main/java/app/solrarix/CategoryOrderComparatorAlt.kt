package app.solrarix

import de.elmenex.messeapp.core.legacy.solrarix.googlemaps.data.json.GeoPoiCategoryJson

internal class CategoryOrderComparatorAlt(private val key: String) : Comparator<GeoPoiCategoryJson> {
    override fun compare(o: GeoPoiCategoryJson, o1: GeoPoiCategoryJson): Int {
        // Same ordering as CategoryOrderComparator: string order, nulls first, and non-String
        // values throw.
        return compareValues(o.orderKey[key] as String?, o1.orderKey[key] as String?)
    }
}
