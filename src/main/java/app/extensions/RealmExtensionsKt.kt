/*
 * Realm helpers that copy managed objects out of the database, limit queries to entries visible at
 * the current time, flatten category trees, keep only promotion-linked models and expose query
 * results as a Flow. The copy helpers and the promotion filter take the Realm from their receiving
 * objects, so those objects must be managed. The Flow helper closes the Realm it is called on when
 * collection ends.
 */
@file:JvmName("RealmExtensionsKt")

package app.extensions

import app.catalog.Category
import app.catalog.CategoryType
import app.content.RealmUtils
import app.joboffer.MyScheduleEntry
import app.model.RealmEntityModel
import app.product.data.RealmProduct
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.Date

fun <E : RealmObject> E.copyFromRealm2(maxDepth: Int = Int.MAX_VALUE): E {
    return realm.copyFromRealm(this, maxDepth)
}

/**
 * Takes the Realm from the first element, so an empty iterable yields an empty list.
 */
fun <E: RealmObject> Iterable<E>.copyListFromRealm(): List<E> = firstOrNull()?.realm?.copyFromRealm(this) ?: listOf()

/**
 * Keeps entries whose window contains now: showFrom unset or at or before now, and showUntil unset
 * or strictly after now, so showUntil equal to now is excluded.
 */
fun RealmQuery<MyScheduleEntry>.whereShownNow(): RealmQuery<MyScheduleEntry> {
    val now = Date()
    return this
            .beginGroup()
            .isNull("showFrom").or()
            .lessThanOrEqualTo("showFrom", now)
            .endGroup()
            .beginGroup()
            .isNull("showUntil").or()
            .greaterThan("showUntil", now)
            .endGroup()
}

/**
 * Applies the same visibility window as whereShownNow to products.
 */
fun RealmQuery<RealmProduct>.whereShownNow2(): RealmQuery<RealmProduct> {
    val now = Date()
    return this
            .beginGroup()
            .isNull("showFrom").or()
            .lessThanOrEqualTo("showFrom", now)
            .endGroup()
            .beginGroup()
            .isNull("showUntil").or()
            .greaterThan("showUntil", now)
            .endGroup()
}

fun List<RealmEntityModel>.filterPromotionNotifications(): List<RealmEntityModel> {
    // Guards this[0] below, which would throw on an empty list.
    if (isEmpty())
        return listOf()
    val realm = this[0].realm
    val promotionLinkNames = RealmUtils.findPromotionLinkNames(realm)
    return filter { promotionLinkNames.contains(it.id) }
}



fun Realm.loadCategoriesOfType(categoryType: CategoryType): List<Category> {
    val rootCategories = where(Category::class.java)
        .equalTo("categoryTypeName", categoryType.name)
        .isNull("parentCategory")
        .findAll()

    // flatten out categories that don't have children
    return rootCategories.flatMap { it.flattenCategoryTree() }
}

/**
 * Replaces a category with its leaf descendants: a root with leaf A and child B holding leaves C
 * and D yields A, C, D.
 */
private fun Category.flattenCategoryTree(): List<Category> {
    return if (hasChildren())
        childCategories.flatMap { it.flattenCategoryTree() }
    else
        listOf(this)
}

fun <T : RealmModel> Realm.observeRealmListResults(
    clazz: Class<T>,
    query: ((realmQuery: RealmQuery<T>) -> Unit)? = null
): Flow<List<T>> = callbackFlow {
    // the realm stays open while the flow observes its results, and closes with the flow
    val results = this@observeRealmListResults.let {
        val results = it.where(clazz)

        query?.invoke(results)

        // The async query runs in the background; the listener fires once results load and again
        // on every change.
        results.findAllAsync()
    }

    // Observe changes from Realm and send them to the Flow
    val realmListener = RealmChangeListener<RealmResults<T>> { value -> trySend(value) }
    results.addChangeListener(realmListener)

    // Stop observing changes when the Flow is closed
    awaitClose { results.removeChangeListener(realmListener); this@observeRealmListResults.close() }
}
