package de.elmenex.messeapp.core.legacy.pageitem.list

import app.catalog.RealmTypedItem
import venue.Stand

/**
 * One row of the hall-plan search: an exhibitor, product, event date or promotion in one hall.
 * title is the entity's name and name the hall's; the list sorts by title, then by name.
 */
data class MapSearchItem(
    val entityType: MapSearchListPageItem.EntityType,
    val title: String?,
    val subtitle: String?,
    val imageUrl: String?,
    val isFavorite: Boolean,
    val hasTrademarks: Boolean,
    val hasProducts: Boolean,
    val hasNews: Boolean,
    val items: List<RealmTypedItem?>?,
    val name: String,
    val stands: List<Stand>,
    val searchText: String?,
)
