/*
 * Narrows a Realm query over CachedAccount by an EventDateFilter and returns that same query. The
 * extension delegates to a private helper that appends conditions in a fixed order (curated flag,
 * search text, categories, locations, days), which Realm joins with AND.
 */
package app.event.filter

import app.catalog4.ListFilter
import app.event4.CachedAccount
import app.extensions.toDate
import app.listing2.ListUtils
import event.filter.EventDateFilter
import io.realm.Case
import io.realm.RealmQuery

fun RealmQuery<CachedAccount>.applyFilter(
    filter: EventDateFilter,
): RealmQuery<CachedAccount> {
    return applyFilters(this, filter)
}

private fun applyFilters(
    mutableQuery: RealmQuery<CachedAccount>,
    filter: EventDateFilter,
): RealmQuery<CachedAccount> {
    val query = mutableQuery

    when (filter.curatedMode) {
        ListFilter.CURATED -> {
            query.equalTo("isCurated", true)
        }
        ListFilter.NON_CURATED -> {
            query.equalTo("isCurated", false)
        }
        ListFilter.ALL -> {
        }
    }

    // Trimmed, lowercased text adds a grouped OR of substring matches on five fields, including
    // linked location and event names; null or blank text adds nothing.
    filter.query?.trim()?.lowercase().let {
        if (it?.isNotBlank() == true) {
            query.beginGroup()
                .contains("lowerCaseSearchString", it, Case.INSENSITIVE)
                .or()
                .contains("name", it, Case.INSENSITIVE)
                .or()
                .contains("company", it, Case.INSENSITIVE)
                .or()
                .contains(ListUtils.joinPath("location", "name"), it, Case.INSENSITIVE)
                .or()
                .contains(ListUtils.joinPath("event", "name"), it, Case.INSENSITIVE)
                .endGroup()
        }
    }
    // An empty id set becomes null, so no `in` clause is added and that criterion stays
    // unrestricted.
    filter.categoryIds.ifEmpty { null }?.let {
        query.`in`(ListUtils.joinPath("categoryBindings", "category", "categoryId"), it.toTypedArray())
    }
    filter.locationIds.ifEmpty { null }?.let {
        query.`in`(ListUtils.joinPath("location", "realmId"), it.toTypedArray())
    }
    // Each day becomes a half-open range on startDateTime, from that day's start up to the next
    // day's start. The ranges are ORed in one group, so two days D1 and D2 give (D1 <= t < D1+1)
    // or (D2 <= t < D2+1).
    filter.days.ifEmpty { null }?.let { days ->
        query.beginGroup()
        days.forEachIndexed { index, day ->
            query.beginGroup()
                .greaterThanOrEqualTo(CachedAccount::startDateTime.name, day.toDate())
                .lessThan(CachedAccount::startDateTime.name, day.plusDays(1).toDate())
                .endGroup()
            // `or()` goes only between ranges, never after the last one.
            if (index < days.lastIndex) {
                query.or()
            }
        }
        query.endGroup()
    }

    return query
}
