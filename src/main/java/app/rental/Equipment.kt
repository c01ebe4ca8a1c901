/*
 * Holds a piece of rental equipment with its product loader and live session results, and orders
 * equipment by status, then by case-insensitive name.
 */
package app.rental

import app.product.data.RealmProduct
import app.result.DomainModel
import app.result.LazyLoader
import app.result.LiveResult

class Equipment(
    id: String,
    val name: String,
    val status: DemoProductStatus,
    val serialNumber: String?,
    val product: LazyLoader<RealmProduct?>,
    val currentSessionId: String?,
    val currentSession: LiveResult<Rental?>,
    val note: String?,
    val isActive: Boolean,
    val sessions: LiveResult<List<Rental>>
) : DomainModel(id), Comparable<Equipment> {

    override fun compareTo(other: Equipment): Int {
        // Any status missing from this map sorts last through Int.MAX_VALUE.
        val order = mapOf(
            DemoProductStatus.CheckedOut to 0,
            DemoProductStatus.Available to 1,
            DemoProductStatus.OutOfOrder to 2
        )

        // When the status is the same, the lowercase name decides, so "beta" sorts after "Alpha".
        return compareValuesBy(
            this,
            other,
            { order[it.status] ?: Int.MAX_VALUE },
            { it.name.lowercase() }
        )
    }
}
